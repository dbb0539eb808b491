/*
 * Collects pairs of area and city names and shows them in the main search view as one label joined
 * by a space.
 */
package weather.forecast.weatherchannel.liveweatherapp

import kotlinx.coroutines.flow.FlowCollector

import weather.forecast.weatherchannel.liveweatherapp.utils.text

internal class SearchTextCollector(
    private val activity: MainActivity
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        // A blank name in the pair shows the placeholder.
        if (value.first.isNotBlank() && value.second.isNotBlank()) {
            // For example, ("Soho", "London") is shown as "Soho London".
            activity.binding.mainSearchView.text(value.first + " " + value.second)
        } else {
            activity.binding.mainSearchView.text("Enter search here")
        }
    }
}
