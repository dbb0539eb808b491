/*
 * Groups one forecast day's date, epoch, day summary and hourly entries.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

@Keep
data class Forecastday(
    val date: String? = null,
    val date_epoch: Int = 0,
    val day: Day,
    val hour: ArrayList<Hour>
)
