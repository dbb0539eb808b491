/*
 * Holds a forecast condition's numeric code, icon and text, all defaulting to zero or empty.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

@Keep
data class Condition(
    val code: Int = 0,
    val icon: String = "",
    val text: String = ""
)
