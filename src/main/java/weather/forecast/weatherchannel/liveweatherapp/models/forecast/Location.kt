/*
 * Holds a place's names, coordinates and local time for a forecast; every property has a default.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

@Keep
data class Location(
    val country: String? = "",
    var lat: Double = 0.0,
    val localtime: String? = "",
    var localtime_epoch: Int = 0,
    var lon: Double = 0.0,
    val name: String? = "",
    val region: String? = "",
    val tz_id: String? = ""
)
