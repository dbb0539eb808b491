/*
 * Shows one precipitation row per Hour entry, giving chance of rain, volume, an hour label and an
 * icon. The adapter reads the list directly, so whoever changes it must notify the adapter. id is
 * handed to timeConverter for every label.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

import weather.forecast.weatherchannel.liveweatherapp.databinding.ItemPrecipitationBinding
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Hour
import weather.forecast.weatherchannel.liveweatherapp.utils.loadPhotoUrl
import weather.forecast.weatherchannel.liveweatherapp.utils.text

class RainAdapter(val hour: ArrayList<Hour>, val id: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class RainViewHolder(val binding: ItemPrecipitationBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            ItemPrecipitationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RainViewHolder(view)
    }

    override fun getItemCount() = hour.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only RainViewHolder, whatever the view
        // type.
        val rainHolder = holder as RainViewHolder
        val rain = hour[position]
        with(rainHolder.binding) {
            tvChance.text("${rain.chance_of_rain.toString()}%")
            // Only an exact 0.0 shows "_". For example, 1.2 becomes "1.2 mm".
            if (rain.precip_mm != 0.0) {
                tvVolume.text("${rain.precip_mm.toString()} mm")
            } else
                tvVolume.text("_")
            tvTime.text(timeConverter(rain.time_epoch, "h a", id))
            // Every row loads the same remote icon.
            ivRain.loadPhotoUrl("https://cdn-icons-png.flaticon.com/128/616/616546.png")
        }
    }
}
