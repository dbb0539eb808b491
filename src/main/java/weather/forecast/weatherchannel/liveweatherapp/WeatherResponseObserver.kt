/*
 * Applies an observed forecast to MainActivity's weatherState together with the error message of
 * the result it was built with. A null forecast changes nothing; otherwise success is set, loading
 * ends and the time zone is updated.
 */
package weather.forecast.weatherchannel.liveweatherapp

import androidx.lifecycle.Observer
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import weather.forecast.weatherchannel.liveweatherapp.utils.defaultZoneId

class WeatherResponseObserver(
    private val activity: MainActivity,
    private val result: ResponseResult<*>) : Observer<WeatherForecast?> {
    override fun onChanged(value: WeatherForecast?) {

        value?.let {
            activity.viewModel.weatherState.value = activity.viewModel.weatherState.value.copy(
                error = (result as ResponseResult.Failure).error.message,
                isLoading = false,
                success = it
            )

            // Falls back to defaultZoneId when location or its tz_id is null.
            activity.viewModel.timeZone.value = it.location?.tz_id ?: defaultZoneId
        }
    }
}
