/*
 * Accepts every navigation-bar selection by returning true, so the item shows as selected, and
 * does nothing else.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.view.MenuItem

import com.google.android.material.navigation.NavigationBarView

internal class MainNavigationItemSelectedListener(
    private val activity: MainActivity
) : NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return true
    }
}
