/*
 * Fetches weather data over HTTP from two public weather APIs through one shared Ktor client. Each
 * suspend function builds a GET request from coordinates or a city name, reads its API key from
 * Firebase Remote Config, and lets Gson turn the JSON body into the declared return type.
 */
package weather.forecast.weatherchannel.liveweatherapp.service

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem

class WeatherService {

    /**
     * One client serves all three requests; it logs request and response headers but not bodies,
     * and takes its timeouts from WeatherServiceEngineConfig.
     */
    @JvmField
    val client: HttpClient = HttpClient(Android) {
        install(Logging) {
            level = LogLevel.HEADERS
        }
        install(JsonFeature) {
            serializer = GsonSerializer()
        }
        engine(WeatherServiceEngineConfig)
    }

    suspend fun fiveDay(latitude: Double, longitude: Double): FiveDay {
        return client.get {
            url("https://api.openweathermap.org/data/2.5/forecast")
            parameter("lat", latitude)
            parameter("lon", longitude)
            // The key is looked up on every call, so a Remote Config update applies to the next
            // request without rebuilding the client.
            parameter("appid", FirebaseRemoteConfig.getInstance().getString("OPEN_WEATHER_API_KEY"))
            parameter("units", "metric")
        }
    }

    suspend fun weatherForecast(latitude: Double, longitude: Double): WeatherForecast {
        return client.get {
            url("https://api.weatherapi.com/v1/forecast.json")
            // Coordinates are joined into one query value, e.g. latitude 51.5 and longitude -0.12
            // give "51.5,-0.12".
            parameter("q", "$latitude,$longitude")
            parameter("key", FirebaseRemoteConfig.getInstance().getString("FREE_WEATHER_API_KEY"))
            // Requests a three-day forecast.
            parameter("days", 3)
        }
    }

    suspend fun cityWeather(city: String): SearchItem {
        return client.get {
            url("https://api.weatherapi.com/v1/current.json")
            parameter("q", city)
            parameter("key", FirebaseRemoteConfig.getInstance().getString("FREE_WEATHER_API_KEY"))
        }
    }
}
