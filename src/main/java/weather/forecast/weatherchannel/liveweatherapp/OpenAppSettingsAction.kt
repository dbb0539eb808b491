/*
 * Closes the dialog, opens the system app-details settings screen for this app with
 * startActivityForResult and request code 900, then calls isAppOpenAdShow with false.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import weather.forecast.weatherchannel.liveweatherapp.utils.isAppOpenAdShow

class OpenAppSettingsAction(
    private val dialog: Dialog,
    private val mainActivity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        dialog.cancel()

        val settingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        // The package: URI names which app's details page the settings screen shows.
        settingsIntent.data = Uri.parse("package:" + mainActivity.packageName)
        mainActivity.startActivityForResult(settingsIntent, 900)

        isAppOpenAdShow(mainActivity, false)
    }
}
