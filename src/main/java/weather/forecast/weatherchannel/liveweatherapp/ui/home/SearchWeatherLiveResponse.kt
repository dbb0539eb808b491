/*
 * Fills the flow behind HomeViewModel.searchWeather: emits Loading, then the ResponseResult from
 * the repository's cityWeather lookup for one city name.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult

internal class SearchWeatherLiveResponse(
    private val model: HomeViewModel,
    private val cityName: String
) {

    suspend operator fun invoke(response: FlowCollector<ResponseResult<SearchItem>>) {
        // Sent first, so the collector shows progress even if the lookup then fails.
        response.emit(ResponseResult.Loading())
        val repoResult = model.repository.cityWeather(cityName)
        response.emit(repoResult)
    }
}
