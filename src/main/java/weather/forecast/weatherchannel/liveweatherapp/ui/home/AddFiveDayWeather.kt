/*
 * Saves a five-day forecast through the repository's DAO; HomeViewModel runs it on an IO
 * coroutine.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay

internal class AddFiveDayWeather(private val model: HomeViewModel, private val fiveDay: FiveDay) {
    suspend operator fun invoke() {
        model.repository.dao.addFiveDayWeather(fiveDay)
    }
}
