/*
 * Callback for a granted notification permission: turns the stored preference on, then has the
 * activity rebuild its notification and logs the grant.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.util.Log

import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences

internal class NotificationGrantedAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.sharedPreferences.notification = true
        // Runs only after the flag has been set to true.
        activity.recreateNotification()
        Log.d("TAG", "getLastLocation: granted ")
    }
}
