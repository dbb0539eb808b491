package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.coroutines.flow.FlowCollector

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDayState

/**
 * Emit casts every value to FiveDayState, so collecting any other type throws ClassCastException.
 */
class FiveDayStateCollector<T>(val fragment: FiveDayFragment) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as FiveDayState
        // Pull-to-refresh is disabled while loading and re-enabled once loading ends.
        if (state.isLoading) {
            this.fragment.requireView().findViewById<ProgressBar>(R.id.pbFiveDay)!!.isVisible = true
            this.fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe)!!.apply {
                isEnabled = false
            }
        } else {
            this.fragment.requireView().findViewById<ProgressBar>(R.id.pbFiveDay)!!.isVisible = false

            this.fragment.requireView().findViewById<LinearLayout>(R.id.main_five_day_container)!!.isVisible =
                true

            val adDivider: View = fragment.requireView().findViewById<View>(R.id.adDivider)!!
            // The ad divider is hidden on every non-loading state.
            adDivider.visibility = View.GONE
            this.fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe)!!.apply {
                isEnabled = true
            }
        }
    }
}
