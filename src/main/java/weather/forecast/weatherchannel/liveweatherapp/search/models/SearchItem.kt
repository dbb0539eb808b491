package weather.forecast.weatherchannel.liveweatherapp.search.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One searched city: the current.json answer of the weather service, stored in city_weather.
 */
@Keep
@Parcelize
data class SearchItem(
    val current: Current,
    val location: Location,
    val primaryKey: Long = 0
) : Parcelable
