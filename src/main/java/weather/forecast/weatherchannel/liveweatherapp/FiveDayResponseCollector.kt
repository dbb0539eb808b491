/*
 * Feeds each five-day forecast result into MainActivity's view model. Loading clears the previous
 * data and raises isLoading in fiveDayState. Success stores the data through addFiveDayWeather,
 * publishes it to fiveDayState and fiveDay, and saves its list as JSON under EXTRA_FIVE_DAY in the
 * default shared preferences. Failure logs the error and shows the DAO's cached forecast instead.
 * Every state change copies the current fiveDayState and sets all three fields.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.util.Log
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult

class FiveDayResponseCollector(private val activity: MainActivity) : FlowCollector<ResponseResult<FiveDay>> {

    override suspend fun emit(value: ResponseResult<FiveDay>) {
        when (value) {
            is ResponseResult.Failure -> {
                Log.d("MAIN_ACTIVITY", "observeFiveDayResponse: " + value.error.message)

                // fall back to the cached five-day forecast
                activity.viewModel.repository.dao.getFiveDayWeather().observe(activity) { fiveDay ->
                    if (fiveDay != null) {
                        // If nothing is cached the state keeps what Loading set. Otherwise success
                        // holds the cached data while error still carries the failure message.
                        // observe(activity) keeps delivering later cache changes while the
                        // activity is active.
                        activity.viewModel.fiveDayState.value =
                            activity.viewModel.fiveDayState.value.copy(
                                success = fiveDay,
                                isLoading = false,
                                error = value.error.message
                            )
                    }
                }
            }
            is ResponseResult.Loading -> {
                // Clearing success and error keeps an earlier result or message from showing
                // during the request.
                activity.viewModel.fiveDayState.value =
                    activity.viewModel.fiveDayState.value.copy(
                        success = null,
                        isLoading = true,
                        error = null
                    )
            }
            is ResponseResult.Success -> {
                // The data is passed to addFiveDayWeather and
                // published to both fiveDayState and fiveDay.
                activity.viewModel.addFiveDayWeather(value.data)
                activity.viewModel.fiveDayState.value =
                    activity.viewModel.fiveDayState.value.copy(
                        success = value.data,
                        isLoading = false,
                        error = null
                    )
                activity.viewModel.fiveDay.value = value.data

                val list = value.data.list

                val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                // Only the list is persisted; apply() writes asynchronously, so the collector is
                // not blocked.
                editor.putString("EXTRA_FIVE_DAY", Gson().toJson(list))
                editor.apply()
            }
        }
    }
}
