/*
 * Bundles a five-day result with loading and error states.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

data class FiveDayState(
    var success: FiveDay? = null,
    var isLoading: Boolean = false,
    var error: String? = null
)
