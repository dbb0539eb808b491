/*
 * Tests the Home page (pager page 0) and the Tomorrow page (page 1) of MainActivity. launch builds
 * the activity and idles until both weatherState and fiveDayState hold results. page<F> idles half
 * a second and returns the attached fragment's root view. Expected strings are computed from the
 * same model values the pages read, with the same conversion factors and Locale.ENGLISH
 * formatting, so the asserts check formatting and unit conversion rather than fixed numbers. units
 * commits all four unit preferences at once and idles, so the pages re-render before anything is
 * asserted.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDayState
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeFragment
import weather.forecast.weatherchannel.liveweatherapp.ui.tomorrow.TomorrowFragment
import java.text.NumberFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

/** The Home and Tomorrow pages of MainActivity, fed from the stand-in weather server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class HomeTest : AppTest() {
    private fun launch(): MainActivity {
        Device.boot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idleUntil is called without a bound here, so its default limit applies.
        assertTrue(idleUntil { activity.viewModel.weatherState.value.success != null && activity.viewModel.fiveDayState.value.success != null })
        return activity
    }

    /**
     * F is reified so the fragment type can be tested with is; first throws NoSuchElementException
     * if no fragment of type F is attached.
     */
    private inline fun <reified F : Fragment> MainActivity.page(): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return supportFragmentManager.fragments.first { it is F }.requireView()
    }

    private fun units(temperature: String, wind: String, visibility: String, pressure: String) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("temperature", temperature)
            .putString("wind", wind).putString("visibility", visibility).putString("pressure", pressure).commit()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads the y value of entry 0 in data set 0; data!! fails if the chart has no data yet.
     */
    private fun View.firstY(id: Int) = findViewById<Chart<*>>(id).data!!.getDataSetByIndex(0).getEntryForIndex(0).y
    /**
     * Returns a whole number: 25.4 °C gives 77.72, which becomes 78.
     */
    private fun f(c: Double) = (c * 9 / 5 + 32).roundToInt()
    /**
     * Formats with the default locale and no fraction digits. NumberFormat rounds half-even by
     * default, so 10.0 gives "10" and 2.5 gives "2".
     */
    private fun whole(v: Double) = NumberFormat.getInstance().apply { maximumFractionDigits = 0 }.format(v)

    @Test fun theHomePageShowsTheWeatherInTheChosenUnitsAndFollowsAChange() {
        val activity = launch()
        val weather = activity.viewModel.weatherState.value.success!!
        val now = weather.current!!
        val today = weather.forecast!!.forecastday!![0]
        // tz_id is the place's zone; the expected hour labels and sunrise and sunset times are
        // formatted in it.
        val tz = weather.location!!.tz_id
        val home = activity.page<HomeFragment>()
        assertEquals("${now.temp_c.roundToInt()}", home.text(R.id.tvTempCurrent))
        assertEquals("°C", home.text(R.id.tvDegree))
        assertEquals("Feels like ${now.feelslike_c.roundToInt()}°", home.text(R.id.tvFeelsLike))
        // The value and the unit sit in two views, so they are joined with a space before
        // comparing with "%.1f km/h".
        assertEquals(String.format(Locale.ENGLISH, "%.1f km/h", now.wind_kph), home.text(R.id.windCurrent) + " " + home.text(R.id.windUnit))
        assertEquals("${now.humidity}%", home.text(R.id.tvHumidityCurrent))
        // Visibility comes from today's daily average, while pressure and humidity come from the
        // current conditions.
        assertEquals("${whole(today.day.avgvis_km)} km", home.text(R.id.tvVisibilityCurrent))
        assertEquals("${now.pressure_mb} hPa", home.text(R.id.tvPressureCurrent))
        assertEquals("${today.hour[0].dewpoint_c.roundToInt()}°", home.text(R.id.tvDewCurrent))
        // Only the number and the following space are checked; the rest of the UV text is not.
        assertTrue(home.text(R.id.tvUvIndexCurrent).startsWith("${now.uv.roundToInt()} "))
        assertEquals(today.hour[0].temp_c.roundToInt().toFloat(), home.firstY(R.id.chart))
        val hours = home.findViewById<LineChart>(R.id.chart).xAxis
        // The axis formatter must map index i to hour i's time_epoch in the place's zone, for
        // example "3 PM".
        assertEquals(today.hour.map { local(it.time_epoch, tz, "h a") }, today.hour.indices.map { hours.valueFormatter.getAxisLabel(it.toFloat(), hours) })

        val rain = home.findViewById<RecyclerView>(R.id.rvRain)
        assertEquals(today.hour.size, rain.adapter!!.itemCount)
        // getChildAt(0) is the first laid-out row, which is position 0 while the list is
        // unscrolled.
        assertEquals("${today.hour[0].chance_of_rain}%", rain.getChildAt(0).text(R.id.tvChance))

        val city = activity.viewModel.fiveDayState.value.success!!.city
        val drawn = mutableListOf<String>()
        // This Canvas subclass records each drawText string instead of drawing it; the bitmap only
        // gives the canvas its bounds. The assert then requires exactly the sunrise and sunset
        // labels, in that order.
        home.findViewById<SunriseSunset>(R.id.sunriseSunset).draw(object : Canvas(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
        })
        assertEquals(listOf(city.sunrise, city.sunset).map { local(it, tz, "HH:mm") }, drawn)
        // For example, 05:12 to 20:47 is 935 minutes, which must be shown as "Length of day 15h
        // 35m".
        val length = Duration.between(LocalTime.parse(drawn[0]), LocalTime.parse(drawn[1])).toMinutes()
        assertEquals("Length of day ${length / 60}h ${length % 60}m", home.text(R.id.tvDayLength))

        // The factors are 1.609344 for mph, 1.609 for miles, and 68.948 hPa per psi. For example,
        // 1013 hPa gives 14.69, which is shown as "15 psi".
        units("fahrenheit", "mph", "mile", "pounds")
        assertEquals("${f(now.temp_c)}", home.text(R.id.tvTempCurrent))
        assertEquals("°F", home.text(R.id.tvDegree))
        assertEquals("Feels like ${f(now.feelslike_c)}°", home.text(R.id.tvFeelsLike))
        assertEquals(String.format(Locale.ENGLISH, "%.1f mph", now.wind_kph / 1.609344), home.text(R.id.windCurrent) + " " + home.text(R.id.windUnit))
        assertEquals("${whole(today.day.avgvis_km / 1.609)} mi", home.text(R.id.tvVisibilityCurrent))
        assertEquals("${whole(now.pressure_mb / 68.948)} psi", home.text(R.id.tvPressureCurrent))
        assertEquals("${f(today.hour[0].dewpoint_c)}°", home.text(R.id.tvDewCurrent))
        assertEquals(f(today.hour[0].temp_c).toFloat(), home.firstY(R.id.chart))
        // The 0.05 tolerance allows for the bar value being rounded to one decimal.
        assertEquals((today.hour[0].wind_kph / 1.609344).toFloat(), home.firstY(R.id.barChart), 0.05f)

        // pull to refresh fetches the forecast and the five-day data again
        val five = activity.viewModel.fiveDayState.value.success
        // ReflectionHelpers reads the private mListener field, so a pull is simulated without any
        // touch events.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(home.findViewById(R.id.swipeRefresh), "mListener").onRefresh()
        // Both results are compared by identity (!==), so a reload that returns equal data still
        // counts as new.
        assertTrue(idleUntil { activity.viewModel.weatherState.value.success.let { it != null && it !== weather } && activity.viewModel.fiveDayState.value.success.let { it != null && it !== five } })
    }

    @Test fun remainingDaylightIsShownOnlyBetweenSunriseAndSunset() {
        val activity = launch()
        val home = activity.page<HomeFragment>()
        val five = activity.viewModel.fiveDayState.value.success!!
        val weather = activity.viewModel.weatherState.value.success!!
        val now = weather.location!!.localtime_epoch
        // ofDay is the number of seconds since local midnight: the epoch plus the zone offset,
        // modulo 86400. For example, 13:00 UTC in a zone at UTC+1 gives 50400, and midnight
        // becomes the epoch of 00:00 local.
        val ofDay = (now + ZoneId.of(weather.location!!.tz_id).rules.getOffset(Instant.ofEpochSecond(now.toLong())).totalSeconds) % 86400
        val midnight = now - ofDay
        // a day around now, then a half-hour day wholly after (in the morning) or before now, on the same clock day
        val halfHour = if (ofDay < 43200) midnight + 82800 to midnight + 84600 else midnight + 1800 to midnight + 3600
        // The first pair puts sunrise halfway between midnight and now and sunset halfway between
        // now and the next midnight. At 14:00 that gives 07:00 to 19:00, a span of about 43200 s.
        for ((rise, set) in listOf(now - ofDay / 2 to now + (86400 - ofDay) / 2, halfHour)) {
            activity.viewModel.fiveDayState.value = FiveDayState(success = five.copy(city = five.city.copy(sunrise = rise, sunset = set)))
            idleMain()
            // The label must be visible exactly when the day is longer than an hour, so it shows
            // for the first pair and is hidden for the 1800 s day.
            assertEquals(set - rise > 3600, home.findViewById<View>(R.id.tvRemainingLight).visibility == View.VISIBLE)
        }
        // The half-hour day from the last loop pass is still set, so the length is 1800 s.
        assertEquals("Length of day 0h 30m", home.text(R.id.tvDayLength))
    }

    @Test fun theTomorrowPageShowsTheSecondDayAndPullToRefreshEnds() {
        val activity = launch()
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        val weather = activity.viewModel.weatherState.value.success!!
        val tomorrow = weather.forecast!!.forecastday!![1]
        val page = activity.page<TomorrowFragment>()
        // tomorrow.date is parsed as an ISO local date.
        assertEquals(LocalDate.parse(tomorrow.date).format(DateTimeFormatter.ofPattern("EEEE, dd MMMM", Locale.ENGLISH)), page.text(R.id.tvTomorrowDate))
        assertEquals("Max ${tomorrow.day.maxtemp_c.roundToInt()}°", page.text(R.id.tvTomorrowMax))
        assertEquals("Min ${tomorrow.day.mintemp_c.roundToInt()}°", page.text(R.id.tvTomorrowMin))
        assertEquals(tomorrow.day.condition.text, page.text(R.id.tvTomorrowCondition))
        assertEquals(tomorrow.hour.size, page.findViewById<RecyclerView>(R.id.rvRainTomorrow).adapter!!.itemCount)

        // m/s is km/h divided by 3.6 and rounded to one decimal: 20 km/h gives 5.555, which
        // becomes 5.6.
        units("fahrenheit", "m/s", "kilometer", "pascal")
        assertEquals("Max ${f(tomorrow.day.maxtemp_c)}°", page.text(R.id.tvTomorrowMax))
        assertEquals(tomorrow.hour.map { f(it.temp_c).toFloat() }, entries(page.findViewById<LineChart>(R.id.chartTomorrow)))
        assertEquals(tomorrow.hour.map { "%.1f".format(Locale.ENGLISH, it.wind_kph / 3.6).toFloat() }, entries(page.findViewById<BarChart>(R.id.windChartTomorrow)))

        val swipe = page.findViewById<SwipeRefreshLayout>(R.id.tomorrowSwipe)
        // The refresh runs once with the loaded state and once with an error state, and the
        // spinner must stop both times. The last assert shows that the error leaves the shown
        // values in place.
        for (state in listOf(activity.viewModel.weatherState.value, WeatherState(error = "offline"))) {
            activity.viewModel.weatherState.value = state
            swipe.isRefreshing = true
            ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
            idleMain()
            assertFalse(swipe.isRefreshing)
        }
        assertEquals("Max ${f(tomorrow.day.maxtemp_c)}°", page.text(R.id.tvTomorrowMax))
    }

    /**
     * Collects every y value of data set 0, in entry order.
     */
    private fun entries(chart: Chart<*>) = chart.data!!.getDataSetByIndex(0).let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }
    /**
     * Formats epoch seconds in zone tz; ZoneId.of throws if tz is null.
     */
    private fun local(epoch: Int, tz: String?, pattern: String) = Instant.ofEpochSecond(epoch.toLong()).atZone(ZoneId.of(tz)).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))
}
