/*
 * Hands one forecast to the DAO's weatherForecast call; HomeViewModel invokes it from
 * addWeatherForecast on an IO coroutine.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast

internal class AddWeatherForecast(private val model: HomeViewModel, private val weather: WeatherForecast) {
    suspend operator fun invoke() {
        model.repository.dao.weatherForecast(weather)
    }
}
