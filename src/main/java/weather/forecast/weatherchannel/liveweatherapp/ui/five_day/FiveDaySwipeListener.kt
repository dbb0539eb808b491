/*
 * Refreshes the five-day screen: prompts about location if it is off, watches connectivity on the
 * screen's container, then has MainActivity reload both forecasts.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.widget.LinearLayout

import weather.forecast.weatherchannel.liveweatherapp.MainActivity
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLat
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLon
import weather.forecast.weatherchannel.liveweatherapp.utils.isLocationEnabled
import weather.forecast.weatherchannel.liveweatherapp.utils.observeConnection
import weather.forecast.weatherchannel.liveweatherapp.utils.showLocationDialog

class FiveDaySwipeListener(val fragment: FiveDayFragment) {
    fun invoke() {
        // The reloads below run whether or not location is enabled.
        if (!fragment.requireActivity().isLocationEnabled()) {
            fragment.requireActivity().showLocationDialog()
        }
        // requireView throws if the fragment has no view, and the !! throws if the container id is
        // missing.
        fragment.requireActivity().observeConnection(fragment.requireView().findViewById<LinearLayout>(R.id.main_five_day_container)!!)
        (fragment.getActivity() as MainActivity).observeFiveDayResponse(currentLat, currentLon)
        (fragment.getActivity() as MainActivity).observeWeatherResponse(currentLat, currentLon)
    }
}
