/*
 * Tracks a forecast load as a result, a loading flag and an error, all starting empty.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.forecast

data class WeatherState(
    @JvmField var success: WeatherForecast? = null,
    @JvmField var isLoading: Boolean = false,
    @JvmField var error: String? = null
)
