/*
 * Click handler that asks the system for fine and coarse location permissions in one request. The
 * answer comes back to the activity's permission-result callback.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.Manifest
import android.view.View
import androidx.core.app.ActivityCompat

internal class RequestLocationPermissionClickListener(
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Request code 0 identifies this request when the result arrives.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            0
        )
    }
}
