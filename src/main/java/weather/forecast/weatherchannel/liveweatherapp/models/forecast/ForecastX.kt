/*
 * Wraps the list of forecast days, which may be null.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.forecast

import androidx.annotation.Keep

@Keep
data class ForecastX(
    val forecastday: ArrayList<Forecastday>?
)
