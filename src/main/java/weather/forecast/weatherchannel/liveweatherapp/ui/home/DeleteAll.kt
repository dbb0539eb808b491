/*
 * Asks the repository's DAO to delete all, from HomeViewModel's IO coroutine.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

internal class DeleteAll(private val model: HomeViewModel) {
    suspend operator fun invoke() {
        model.repository.dao.deleteAll()
    }
}
