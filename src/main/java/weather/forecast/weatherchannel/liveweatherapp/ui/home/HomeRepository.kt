/*
 * Wraps calls to WeatherService for city search, five-day data and the current forecast, so
 * callers get a result object instead of an exception. Each method runs its request on
 * Dispatchers.IO with handler added to the context and wraps the response in Success. It turns a
 * caught Exception into Failure once ensureActive confirms the caller is still active. The
 * home-screen calls return ResponseResult, while fiveDayWeather and notificationWeather return
 * WidgetResult.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import weather.forecast.weatherchannel.liveweatherapp.db.WeatherDao
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.service.WeatherService
import weather.forecast.weatherchannel.liveweatherapp.utils.handler
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import weather.forecast.weatherchannel.liveweatherapp.utils.WidgetResult

class HomeRepository(
    private val apiService: WeatherService, val dao: WeatherDao
) {

    suspend fun cityWeather(query:String): ResponseResult<SearchItem> {
        return try {
            // The fresh SupervisorJob replaces the caller's Job in this context, so the block is
            // not a child of the caller and the caller's cancellation is not passed into the
            // request itself.
            withContext(Dispatchers.IO + handler + SupervisorJob()) {
                val request = apiService.cityWeather(query)
                ResponseResult.Success(request)
            }
        } catch (e: Exception) {
            // A cancelled caller stops here; any other Exception becomes a Failure rather than
            // propagating.
            coroutineContext.ensureActive()
            ResponseResult.Failure(e)
        }
    }

    suspend fun fiveDay(lat: Double, lon: Double): ResponseResult<FiveDay> {
        return try {
            withContext(Dispatchers.IO + handler + SupervisorJob()) {
                val request = apiService.fiveDay(lat, lon)
                ResponseResult.Success(request)
            }
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            ResponseResult.Failure(e)
        }
    }

    suspend fun fiveDayWeather(lat: Double, lon: Double): WidgetResult<FiveDay> {
        return try {
            // Without a SupervisorJob here, the block stays a child of the calling coroutine, so
            // cancelling the caller cancels the request too.
            withContext(Dispatchers.IO + handler) {
                val request = apiService.fiveDay(lat, lon)
                WidgetResult.Success(request)
            }
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            WidgetResult.Failure(e)
        }
    }

     suspend fun notificationWeather(lat: Double, lon: Double): WidgetResult<WeatherForecast> {
        return try {
            withContext(Dispatchers.IO + handler) {
                // This calls the same service method as weatherForecast below and differs only in
                // the result type and the Job setup.
                val request = apiService.weatherForecast(lat, lon)
                WidgetResult.Success(request)
            }
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            WidgetResult.Failure(e)
        }
    }

    suspend fun weatherForecast(
        lat: Double, lon: Double
    ): ResponseResult<WeatherForecast> {
        return try {
            // Like cityWeather and fiveDay, this uses a detached SupervisorJob, so a cancelled
            // caller still ends at ensureActive rather than receiving a Failure.
            withContext(Dispatchers.IO + handler + SupervisorJob()) {
                val request = apiService.weatherForecast(lat, lon)
                ResponseResult.Success(request)
            }
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            ResponseResult.Failure(e)
        }
    }
}
