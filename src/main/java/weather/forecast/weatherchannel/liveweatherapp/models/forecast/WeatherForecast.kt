/*
 * Bundles nullable current conditions, forecast and location with a weatherPrimaryKey that every
 * caller must supply.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

@Keep
data class WeatherForecast(
    val current: Current? = null,
    val forecast: ForecastX? = null,
    val location: Location? = null,
    val weatherPrimaryKey: Long
)
