/*
 * Suspending MainActivity extension that passes the coordinates unchanged to
 * observeCurrentResponse.
 */
package weather.forecast.weatherchannel.liveweatherapp

internal suspend fun MainActivity.observeCurrentLocation(lat: Double, lon: Double) {
    observeCurrentResponse(lat, lon)
}
