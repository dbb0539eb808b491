/*
 * Dialog button handler that closes the dialog and requests fine and coarse location, and the
 * result reaches the Activity with request code 0.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class PermissionRequestClickListener(private val activity: Activity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        dialog.cancel()
        // Request the location permissions again
        ActivityCompat.requestPermissions(
            activity, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 0
        )
    }
}
