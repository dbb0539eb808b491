package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

/**
 * Sections default to null; weatherPrimaryKey has no default and must always be given.
 */
@Keep
data class WeatherForecast(
    var current: Current? = null,
    var forecast: ForecastX? = null,
    var location: Location? = null,
    val weatherPrimaryKey: Long
)
