/*
 * Click handler that opens the activity's drawer from its start edge: left in left-to-right
 * layouts, right in right-to-left ones.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

internal class OpenDrawerClickListener(
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.findViewById<DrawerLayout>(R.id.drawerLayout).apply {
            openDrawer(Gravity.START)
        }
    }
}
