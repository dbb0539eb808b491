/*
 * Sets connect and socket timeouts of 100,000 milliseconds for WeatherService's Android engine.
 */
package weather.forecast.weatherchannel.liveweatherapp.service

import io.ktor.client.engine.android.AndroidEngineConfig

internal val WeatherServiceEngineConfig: AndroidEngineConfig.() -> Unit = {
    connectTimeout = 100_000
    socketTimeout = 100_000
}
