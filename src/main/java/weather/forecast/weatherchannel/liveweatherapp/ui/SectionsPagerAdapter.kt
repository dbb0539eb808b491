package weather.forecast.weatherchannel.liveweatherapp.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class SectionsPagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {

    /**
     * The pager always has four pages, each a new empty Fragment.
     */
    override fun getItemCount(): Int {
        return 4
    }

    override fun createFragment(position: Int): Fragment {
        return Fragment()
    }
}
