/*
 * Reads one city's item from the DAO and posts it to weatherData; postValue works off the main
 * thread.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

internal class GetOneWeather(
    private val model: HomeViewModel,
    private val city: String
) {
    suspend operator fun invoke() {
        model.weatherData.postValue(model.repository.dao.getOneWeather(city))
    }
}
