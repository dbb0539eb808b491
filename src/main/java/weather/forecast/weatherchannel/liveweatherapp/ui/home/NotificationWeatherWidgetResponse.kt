/*
 * Fills the flow behind HomeViewModel.notificationWeather: for the given coordinates it emits
 * WidgetResult Loading, then the forecast from the repository's notificationWeather call.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.utils.WidgetResult

internal class NotificationWeatherWidgetResponse(
    private val model: HomeViewModel,
    private val lat: Double,
    private val lng: Double
) {
    suspend operator fun invoke(response: FlowCollector<WidgetResult<WeatherForecast>>) {
        // Sent before the suspend repository call, so the collector always receives Loading first.
        response.emit(WidgetResult.Loading())
        val repoResult = model.repository.notificationWeather(lat, lng)
        response.emit(repoResult)
    }
}
