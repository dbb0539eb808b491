/*
 * Callback for a denied notification permission: turns the stored notification preference off.
 */
package weather.forecast.weatherchannel.liveweatherapp

import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences

internal class NotificationDeniedAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.sharedPreferences.notification = false
    }
}
