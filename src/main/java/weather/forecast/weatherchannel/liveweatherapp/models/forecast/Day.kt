package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

/**
 * The summary of one forecast day.
 */
@Keep
data class Day(
    val avghumidity: Int = 0,
    val avgvis_km: Double = 0.0,
    val condition: Condition,
    val maxtemp_c: Double = 0.0,
    val mintemp_c: Double = 0.0
)
