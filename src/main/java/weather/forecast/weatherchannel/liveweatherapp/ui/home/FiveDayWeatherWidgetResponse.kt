/*
 * Fills the flow behind HomeViewModel.fiveDayWeather, using WidgetResult and the repository's
 * fiveDayWeather call rather than the ResponseResult path.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.utils.WidgetResult

internal class FiveDayWeatherWidgetResponse(
    private val model: HomeViewModel,
    private val lat: Double,
    private val lng: Double
) {
    suspend operator fun invoke(fiveDayData: FlowCollector<WidgetResult<FiveDay>>) {
        // Emitted first, so a collector sees Loading even if the repository call fails afterwards.
        fiveDayData.emit(WidgetResult.Loading())
        val repoResult = model.repository.fiveDayWeather(lat, lng)
        fiveDayData.emit(repoResult)
    }
}
