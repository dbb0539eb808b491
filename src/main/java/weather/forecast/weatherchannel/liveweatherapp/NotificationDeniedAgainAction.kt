/*
 * Callback for a permanently denied notification permission: turns the stored preference off, the
 * same as a single denial.
 */
package weather.forecast.weatherchannel.liveweatherapp

import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences

internal class NotificationDeniedAgainAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.sharedPreferences.notification = false
    }
}
