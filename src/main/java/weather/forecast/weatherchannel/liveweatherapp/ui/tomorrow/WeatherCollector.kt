/*
 * Returns a collector of WeatherState for TomorrowFragment that fills the tomorrow screen from the
 * second forecast day: the date, the condition icon and text, the maximum and minimum
 * temperatures, an hourly temperature line, wind bars and a rain list. States without that day
 * leave every view as it was.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.tomorrow

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.ui.home.RainAdapter
import weather.forecast.weatherchannel.liveweatherapp.utils.defaultZoneId
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setTempLine
import weather.forecast.weatherchannel.liveweatherapp.utils.setTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setWindBars
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

/**
 * Binds tomorrow, the second day of a loaded forecast, into fragment_tomorrow in the units of the
 * settings, then ends the pull-to-refresh spinner.
 */
fun weatherCollector(fragment: TomorrowFragment) = FlowCollector<WeatherState> { state ->
    val view = fragment.requireView()
    val weather = state.success
    // This is null when there is no success, when forecastday is null, or when it holds fewer than
    // two days, as in a one-day answer.
    val tomorrow = weather?.forecast?.forecastday?.getOrNull(1)
    if (tomorrow != null) {
        // Hours in the charts and the rain list are read in the place's zone; defaultZoneId is
        // used when location or tz_id is null.
        val tzId = weather.location?.tz_id ?: defaultZoneId
        // The unit is read once per state, so all the temperature views and the line chart share
        // it. 20.0 becomes "68°" with "fahrenheit" and "20°" otherwise.
        val unit = fragment.sharedPrefSetting.temp
        // date_epoch is the day's midnight in UTC.
        view.findViewById<TextView>(R.id.tvTomorrowDate).text(timeConverter(tomorrow.date_epoch, "EEEE, dd MMMM", "UTC"))
        // The day icon is always used here. For example, code 1003 gives sun_couldy, and an
        // unknown code falls into the rain or thunder group.
        view.findViewById<ImageView>(R.id.ivTomorrowIcon).setImageDrawable(setIconDay(fragment.requireContext(), tomorrow.day.condition.code))
        view.findViewById<TextView>(R.id.tvTomorrowCondition).text(tomorrow.day.condition.text)
        view.findViewById<TextView>(R.id.tvTomorrowMax).text("Max ${setTemperature(tomorrow.day.maxtemp_c, unit)}")
        view.findViewById<TextView>(R.id.tvTomorrowMin).text("Min ${setTemperature(tomorrow.day.mintemp_c, unit)}")
        view.findViewById<LineChart>(R.id.chartTomorrow).setTempLine(tomorrow.hour, tzId, unit)
        view.findViewById<BarChart>(R.id.windChartTomorrow).setWindBars(tomorrow.hour, tzId, fragment.sharedPrefSetting.windSpeed)
        // Each state builds a new adapter that replaces the one held by the fragment.
        fragment.rainAdapter = RainAdapter(tomorrow.hour, tzId)
        view.findViewById<RecyclerView>(R.id.rvRainTomorrow).adapter = fragment.rainAdapter
    }
    // This runs outside the if, so the spinner also stops for loading, error or short forecasts.
    view.findViewById<SwipeRefreshLayout>(R.id.tomorrowSwipe).isRefreshing = false
}
