/*
 * Keeps the bottom navigation in step with the pager: when page 0 to 3 is selected, the matching
 * bottom navigation item is marked selected, so swiping moves the highlighted tab.
 */
package weather.forecast.weatherchannel.liveweatherapp

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView

class ViewPagerPageChangeCallback(private val mainActivity: MainActivity) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Positions map in order to the home, tomorrow, five-day and settings items; any other
        // position leaves the selection unchanged.
        when (position) {
            0 -> {
                mainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                    .setSelectedItemId(R.id.homeFragment)
            }

            1 -> {
                mainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                    .setSelectedItemId(R.id.tomorrowFragment)
            }

            2 -> {
                mainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                    .setSelectedItemId(R.id.fiveDayFragment)
            }

            3 -> {
                mainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                    .setSelectedItemId(R.id.settingsActivity)
            }
        }
    }
}
