/*
 * Fills the flow behind HomeViewModel.fiveDay: for one coordinate pair it emits Loading, then the
 * ResponseResult returned by the repository's fiveDay call.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult

internal class FiveDayLiveResponse(
    private val model: HomeViewModel,
    private val lat: Double,
    private val lng: Double
) {
    suspend operator fun invoke(fiveDayData: FlowCollector<ResponseResult<FiveDay>>) {
        // Emitted before the suspend repository call so the collector can show progress while it
        // waits.
        fiveDayData.emit(ResponseResult.Loading())
        val repoResult = model.repository.fiveDay(lat, lng)
        fiveDayData.emit(repoResult)
    }
}
