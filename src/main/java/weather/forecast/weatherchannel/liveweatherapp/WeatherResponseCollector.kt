/*
 * Each emission of the forecast flow updates MainActivity's view model. Loading marks weatherState
 * as loading. Success saves the forecast, publishes it and sets timeZone. Failure logs the error
 * and hands the saved row to WeatherResponseObserver together with the failure.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import weather.forecast.weatherchannel.liveweatherapp.utils.defaultZoneId

/**
 * Maps forecast results onto weatherState and saves each one; a failed request falls back to the
 * saved forecast.
 */
class WeatherResponseCollector(private val activity: MainActivity) : FlowCollector<ResponseResult<WeatherForecast>> {

    override suspend fun emit(value: ResponseResult<WeatherForecast>) {
        when (value) {
            is ResponseResult.Failure -> {
                Log.d("MAIN_ACTIVITY", "observeWeatherResponse: " + value.error.message)
                // Observed with the activity as lifecycle owner, so delivery follows the
                // activity's lifecycle.
                activity.viewModel.repository.dao.getWeatherForecast()
                    .observe(activity, WeatherResponseObserver(activity, value))
            }
            is ResponseResult.Loading -> {
                // copy keeps the other fields; clearing success and error leaves only the loading
                // flag set.
                activity.viewModel.weatherState.value =
                    activity.viewModel.weatherState.value.copy(success = null, isLoading = true, error = null)
            }
            is ResponseResult.Success -> {
                activity.viewModel.addWeatherForecast(value.data)
                activity.viewModel.weatherState.value =
                    activity.viewModel.weatherState.value.copy(success = value.data, isLoading = false, error = null)
                // A forecast with no location, or with a null tz_id, falls back to defaultZoneId.
                activity.viewModel.timeZone.value = value.data.location?.tz_id ?: defaultZoneId
            }
        }
    }
}
