/*
 * Supplies a ViewPager2 with its page fragments. Each position maps to a new fragment of a fixed
 * type, and FragmentStateAdapter creates the fragment and keeps its state when the user swipes
 * between pages.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import weather.forecast.weatherchannel.liveweatherapp.ui.five_day.FiveDayFragment
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeFragment
import weather.forecast.weatherchannel.liveweatherapp.ui.tomorrow.TomorrowFragment

class SectionsPagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {

    /**
     * The pager always has four pages, in the order of the bottom navigation.
     */
    override fun getItemCount(): Int {
        return 4
    }

    override fun createFragment(position: Int): Fragment {
        // Any position past 2 falls to SettingsFragment, and with a count of 4 that is only
        // position 3.
        return when (position) {
            0 -> HomeFragment()
            1 -> TomorrowFragment()
            2 -> FiveDayFragment()
            else -> SettingsFragment()
        }
    }
}
