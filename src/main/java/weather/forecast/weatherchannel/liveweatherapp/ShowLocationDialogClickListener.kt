/*
 * Click handler that opens the location dialog through the activity's showLocationDialog
 * extension; the clicked view is ignored.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.view.View
import weather.forecast.weatherchannel.liveweatherapp.utils.showLocationDialog

internal class ShowLocationDialogClickListener(
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showLocationDialog()
    }
}
