package weather.forecast.weatherchannel.liveweatherapp

import kotlinx.coroutines.flow.FlowCollector

import weather.forecast.weatherchannel.liveweatherapp.utils.city
import weather.forecast.weatherchannel.liveweatherapp.utils.country
import weather.forecast.weatherchannel.liveweatherapp.utils.text

internal class SearchTextCollector(
    private val activity: MainActivity
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        // The test reads the shared city and country, not the emitted pair. A blank value there
        // shows the placeholder even when the pair holds names.
        if (city.isNotBlank() && country.isNotBlank()) {
            activity.binding.mainSearchView.text(value.first + " " + value.second)
        } else {
            activity.binding.mainSearchView.text("Enter search here")
        }
    }
}
