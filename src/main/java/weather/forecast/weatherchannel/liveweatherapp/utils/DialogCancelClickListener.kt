/*
 * Click handler for dialogs that cancels and then dismisses the dialog, whichever button was
 * pressed.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import android.content.DialogInterface

object DialogCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        dialog.dismiss()
    }
}
