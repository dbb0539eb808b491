/*
 * Shows forecast entries in a RecyclerView, one row for each Day. onCreateViewHolder inflates the
 * row layout and wraps its binding in DayViewHolder. onBindViewHolder then fills in the time, the
 * condition icon and the temperature from the entry at that position. The temperature unit is read
 * from SharedPrefSetting on every bind, so a changed setting appears as soon as rows are bound
 * again.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.databinding.ItemWeekDetailsBinding
import weather.forecast.weatherchannel.liveweatherapp.models.five.Day
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.utils.setIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.setTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

/**
 * id is passed unchanged to timeConverter, together with each entry's timestamp.
 */
class DayAdapter(
    val context: Context,
    private val day: List<Day>,
    private val sharedPreference: SharedPrefSetting,
    private val id: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return day.size
    }

    inner class DayViewHolder(val binding: ItemWeekDetailsBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * attachToRoot is false because RecyclerView attaches item views itself; parent is passed
         * only so the layout params resolve.
         */
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_week_details, parent, false)
        val binding = ItemWeekDetailsBinding.bind(view)
        return DayViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val weatherData = day[position]
        // The cast holds because onCreateViewHolder only ever returns DayViewHolder.
        val dayHolder = holder as DayViewHolder
        dayHolder.binding.apply {
            dayHolder.apply {
                // Formats the entry's dt timestamp with the "h a" pattern and id, then sets the
                // result on the time view through the text helper.
                timeDailyDetail.text(timeConverter(weatherData.dt, "h a", id))
                // first() throws when an entry's weather list is empty, so each Day needs at least
                // one weather element.
                conditionDailyDetail.setImageDrawable(
                    setIcon(context, weatherData.weather.first().icon)
                )
                // When getTemp returns null, let is skipped and null goes to text; otherwise the
                // stored unit, "centigrade" by default, decides how main.temp is shown.
                tempDailyDetail.text(
                    sharedPreference.getTemp()?.let { setTemperature(weatherData.main.temp, it) }
                )
            }
        }
    }

}
