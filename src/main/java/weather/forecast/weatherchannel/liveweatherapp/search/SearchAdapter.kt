/*
 * Shows weather search results in a RecyclerView, with one row per SearchItem giving place name,
 * temperature, a day or night condition icon and the local time. Items come in through the list
 * differ, which works out changes in the background and then notifies this adapter. Binding and
 * the item count both read the differ's current list. Taps on a row or its delete button go out
 * through the two nullable callbacks, and while a callback is unset its tap does nothing.
 */
package weather.forecast.weatherchannel.liveweatherapp.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.databinding.ItemSearchBinding
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.utils.onClick
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setFiveDayTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconNight
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

class SearchAdapter(val context: Context, val sharedPrefSetting: SharedPrefSetting) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var deleteClick: ((SearchItem) -> Unit)? = null
    var cityClick: ((SearchItem) -> Unit)? = null

    inner class LocationHolder(val binding: ItemSearchBinding) : RecyclerView.ViewHolder(binding.root)


    /**
     * Rows are matched by current.last_updated_epoch, so two items with the same epoch count as
     * one row. A matched row is redrawn only when data-class equality finds its contents changed.
     */
    var list = AsyncListDiffer<SearchItem>(this, object : DiffUtil.ItemCallback<SearchItem>() {
        override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
            return oldItem.current.last_updated_epoch == newItem.current.last_updated_epoch
        }

    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LocationHolder(
            ItemSearchBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_search,
                    parent,
                    false
                )
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LocationHolder.
        holder as LocationHolder
        val item = list.currentList[position]
        with(holder.binding) {
            tvSearch.text("${item.location.name}, ${item.location.region}, ${item.location.country}")
            // When no temperature unit is stored, temp is null and text receives null.
            tvTempCity.text(sharedPrefSetting.temp?.let { setFiveDayTemperature(item.current.temp_c, it) })

            // 0 = night, 1 = day
            when (item.current.is_day) {
                // An is_day value other than 0 or 1 sets no icon, so a recycled view keeps its old
                // image.
                0 -> ivCityCondition.setImageDrawable(setIconNight(context, item.current.condition.code))
                1 -> ivCityCondition.setImageDrawable(setIconDay(context, item.current.condition.code))
            }

            // The epoch is formatted in the place's own zone, for example "March 05, 3:07 PM".
            tvDate.text(timeConverter(item.location.localtime_epoch, "MMMM dd, h:mm a", item.location.tz_id))

            searchContainer.onClick {
                // Delete is disabled before the city is reported, so a later tap cannot delete the
                // chosen row.
                ivDelete.isEnabled = false
                cityClick?.invoke(item)
            }
            ivDelete.onClick {
                deleteClick?.invoke(item)
            }
        }
    }

    /**
     * The count comes from the same list that binding indexes.
     */
    override fun getItemCount(): Int {
        return list.currentList.size
    }

}
