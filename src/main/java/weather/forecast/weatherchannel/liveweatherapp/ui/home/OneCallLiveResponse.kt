/*
 * Fills the flow behind HomeViewModel.oneCall: for one coordinate pair it emits Loading, then the
 * ResponseResult returned by the repository's weatherForecast call.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult

internal class OneCallLiveResponse(private val model: HomeViewModel, private val lat: Double, private val lng: Double) {
    suspend operator fun invoke(response: FlowCollector<ResponseResult<WeatherForecast>>) {
        // Emitted before the suspend repository call so the collector can show progress while it
        // waits.
        response.emit(ResponseResult.Loading())
        val repoResult = model.repository.weatherForecast(lat, lng)
        response.emit(repoResult)
    }
}
