/*
 * Removes the given SearchItem through the repository's DAO; HomeViewModel runs each call on an IO
 * coroutine.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem

internal class DeleteWeather(
    private val model: HomeViewModel,
    private val weatherDetail: SearchItem
) {
    suspend operator fun invoke() {
        model.repository.dao.deleteWeather(weatherDetail)
    }
}
