/*
 * Invoking this function object dismisses and then cancels the wrapped dialog.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.app.Dialog

class DismissDialogAction(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        dialog.cancel()
    }
}
