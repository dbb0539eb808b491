/*
 * Describes a searched place by its name, region, country, coordinates, local time and zone id;
 * Parcelize generates its Parcel code from the constructor.
 */
package weather.forecast.weatherchannel.liveweatherapp.search.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Location(
    val country: String?,
    val lat: Double = 0.0,
    val localtime: String?,
    val localtime_epoch: Int = 0,
    val lon: Double = 0.0,
    val name: String?,
    val region: String?,
    val tz_id: String?
) : Parcelable
