/*
 * Handles pull-to-refresh on the five-day screen by running FiveDaySwipeListener in a coroutine on
 * the fragment's scope, then clearing the refresh spinner.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import weather.forecast.weatherchannel.liveweatherapp.R

class FiveDayRefreshListener (
    private val fragment: FiveDayFragment
) : SwipeRefreshLayout.OnRefreshListener {


    override fun onRefresh() {
        try{
            // launch returns without waiting, so the spinner is turned off before the listener's
            // work finishes.
            fragment.scope.launch(Dispatchers.Main) {
                val listener = FiveDaySwipeListener(fragment)
                listener.invoke()
            }

            val swipe =
                fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe)

            if (swipe.isRefreshing) {
                fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe)
                    .isRefreshing = false
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

    }



}
