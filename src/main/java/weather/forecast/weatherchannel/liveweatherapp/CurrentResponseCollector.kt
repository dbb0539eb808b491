/*
 * Turns each current-weather result from a flow into updates on MainActivity. A Success publishes
 * the forecast to the view model's currentWeather, caches current conditions in tinyDB, refreshes
 * DayWidget and copies the same values into MainActivity's class-level properties. It then shows
 * or cancels the notification on an IO coroutine, following the notification preference. A Failure
 * is only logged before that same notification step, so the notification keeps what earlier
 * responses stored. Loading results are ignored.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import weather.forecast.weatherchannel.liveweatherapp.utils.notificationManager
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB
import weather.forecast.weatherchannel.liveweatherapp.utils.scope
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.DayWidget

class CurrentResponseCollector(private val activity: MainActivity) : FlowCollector<ResponseResult<WeatherForecast>> {

    override suspend fun emit(value: ResponseResult<WeatherForecast>) {
        when (value) {
            is ResponseResult.Failure -> {
                Log.d("MAIN_ACTIVITY", "observeCurrentResponse: " + value.error.message)
                // launch does not suspend emit; the preference read and notification call run
                // later on Dispatchers.IO.
                scope.launch(Dispatchers.IO) {
                    if (activity.sharedPreferences.notification) {
                        activity.notificationService.showNotification()
                    } else {
                        // With notifications disabled, the one with id 43 is cancelled so none is
                        // left showing.
                        activity.notificationManager.cancel(43)
                    }
                }
            }
            is ResponseResult.Loading -> {}
            is ResponseResult.Success -> {
                activity.viewModel.currentWeather.value = value.data

                val zoneId = value.data.location?.tz_id
                if (zoneId != null) {
                    value.data.location?.let {
                        it.localtime_epoch.timeConverter("d MMMM, hh:mm a", zoneId)
                    }
                }

                // Runs only when current is present; with a null current every key keeps its
                // earlier value.
                value.data.current?.let { weather ->
                    activity.tinyDB
                        .putInt("EXTRA_CONDITION_ICON", weather.condition.code)
                    activity.tinyDB
                        .putString("current_temp", weather.temp_c.toString())
                    activity.tinyDB.putInt("IS_DAY", weather.is_day)
                    activity.tinyDB.putString("REAL_FEEL", weather.feelslike_c.toString())

                    activity.tinyDB.putInt("ICON_CODE", weather.condition.code)
                    activity.tinyDB
                        .putString("CONDITION_TEXT", weather.condition.text)
                }

                DayWidget.notifyAppWidgetViewDataChanged(activity)

                // Unlike the tinyDB block these run on every success: with a null current, icon
                // and temperature become null while the rest take defaults, isDay 1, condition
                // Sunny, code 1000 and feel 0.0.
                MainActivity.currentLocationIcon = value.data.current?.condition?.code
                MainActivity.isDay = value.data.current?.is_day ?: 1
                MainActivity.currentLocationTemp = value.data.current?.temp_c
                MainActivity.currentCondition = value.data.current?.condition?.text ?: "Sunny"
                MainActivity.currentConditionCode = value.data.current?.condition?.code ?: 1000
                MainActivity.currentFeel = value.data.current?.feelslike_c ?: 0.0

                // After the values above, which the notification shows.
                scope.launch(Dispatchers.IO) {
                    // The preference is read afresh on each response, so switching it takes effect
                    // on the next emit.
                    if (activity.sharedPreferences.notification) {
                        activity.notificationService.showNotification()
                    } else {
                        activity.notificationManager.cancel(43)
                    }
                }

            }
        }
    }
}
