/*
 * Renders each emitted five-day forecast state into the fragment's view. A loading state shows the
 * progress bar and disables pull-to-refresh; any other state hides it, reveals the main container
 * and re-enables refresh. When the state carries a forecast list, emit wires tap handlers on five
 * containers and fills wind, humidity, visibility, condition and temperature views from the first
 * five entries. Once a time zone is known, it also groups entries by calendar day into the
 * fragment's day lists and binds one RecyclerView per day. Views are looked up through
 * requireView() on every emission, and the day lists, adapter and unit preferences live on the
 * fragment, so only the fragment carries state between emissions.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.coroutines.flow.FlowCollector

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDayState
import weather.forecast.weatherchannel.liveweatherapp.utils.getNextDays
import weather.forecast.weatherchannel.liveweatherapp.utils.setFiveDayTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.setVisibility
import weather.forecast.weatherchannel.liveweatherapp.utils.setWindSpeed
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

/**
 * Holds no state of its own and works entirely through the fragment, so it must be collected only
 * while the fragment has a view, because requireView() throws otherwise.
 */
class FiveDayStateCollector(private val fragment: FiveDayFragment): FlowCollector<FiveDayState> {
    /**
     * The loading flag is handled before and apart from the success payload, so a state that is
     * neither loading nor successful still hides the spinner and shows the container.
     */
    override suspend fun emit(value: FiveDayState) {
        if (value.isLoading) {
            this.fragment.requireView().findViewById<ProgressBar>(R.id.pbFiveDay)!!.isVisible = true
            // While loading, the swipe layout is disabled, so the pull gesture cannot start
            // another refresh until a non-loading state arrives.
            this.fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe)!!.apply {
                isEnabled = false
            }
        } else {
            this.fragment.requireView().findViewById<ProgressBar>(R.id.pbFiveDay)!!.isVisible = false

            // The container is revealed for every non-loading state; if success is null, nothing
            // below runs and the views keep what an earlier emission wrote.
            this.fragment.requireView().findViewById<LinearLayout>(R.id.main_five_day_container)!!.isVisible =
                true

            val adDivider: View = fragment.requireView().findViewById<View>(R.id.adDivider)!!
            adDivider.visibility = View.GONE
            // Re-enabling here pairs with the disable in the loading branch, so refresh is blocked
            // only for the span of a load.
            this.fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe)!!.apply {
                isEnabled = true
            }
        }
        // Inside this block, forecastViewModel, sharedPreference, dayList, the six day lists and
        // dayAdapter resolve to the fragment's members.
        with(fragment) {
            val fiveDayState = value.success
            if (fiveDayState != null) {
                // The summary views below index entries 0 through 4 directly, so the list must
                // hold at least five entries or the indexing throws before any day card is bound.
                val forecast = fiveDayState.list

                // View when Success Logic
                requireView().findViewById<RelativeLayout>(R.id.first_container).setOnClickListener {
                    // The click handlers read the view model's current state when tapped, not the
                    // captured forecast, so the dialog shows the latest emission. The safe calls
                    // cover only a null success or list.
                    val firstEntry = forecastViewModel.fiveDayState.value.success?.list?.get(0)
                    firstEntry?.let {
                        Dialogs.weatherDialog(requireActivity(), it, sharedPreference).show()
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.sec_container).setOnClickListener {
                    val secondEntry = forecastViewModel.fiveDayState.value.success?.list?.get(1)
                    secondEntry?.let {
                        Dialogs.weatherDialog(requireActivity(), it, sharedPreference).show()
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.third_container).setOnClickListener {
                    val thirdEntry = forecastViewModel.fiveDayState.value.success?.list?.get(2)
                    thirdEntry?.let {
                        Dialogs.weatherDialog(requireActivity(), thirdEntry, sharedPreference).show()
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.fourth_container).setOnClickListener {
                    val fourthEntry = forecastViewModel.fiveDayState.value.success?.list?.get(3)
                    fourthEntry?.let {
                        Dialogs.weatherDialog(requireActivity(), fourthEntry, sharedPreference).show()
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.fifth_container).setOnClickListener {
                    val fifthEntry = forecastViewModel.fiveDayState.value.success?.list?.get(4)
                    fifthEntry?.let {
                        Dialogs.weatherDialog(requireActivity(), fifthEntry, sharedPreference).show()
                    }
                }

                // setWindSpeed and setVisibility are called only when the matching unit preference
                // is set, because each sits inside a let on that preference.
                requireView().findViewById<TextView>(R.id.tvFirstWind).text(
                    sharedPreference.windSpeed?.let { setWindSpeed(forecast[0].wind.speed, it) }.toString())

                // Humidity is written as the raw value with a percent sign, so a humidity of 72
                // becomes "72%".
                requireView().findViewById<TextView>(R.id.tvFirstHumidity).text(
                    "${forecast[0].main.humidity}%")

                requireView().findViewById<TextView>(R.id.tvFirstUvi).text(
                    sharedPreference.visibility?.let { setVisibility(forecast[0].visibility, it) })

                requireView().findViewById<TextView>(R.id.tvSecWind).text(
                    sharedPreference.windSpeed?.let { setWindSpeed(forecast[1].wind.speed, it) })

                requireView().findViewById<TextView>(R.id.tvSecUvi).text(
                    sharedPreference.visibility?.let { setVisibility(forecast[1].visibility, it) })

                requireView().findViewById<TextView>(R.id.tvThirdWind).text(
                    sharedPreference.windSpeed?.let { setWindSpeed(forecast[2].wind.speed, it) })

                requireView().findViewById<TextView>(R.id.tvThirdHumidity).text(
                    "${forecast[2].main.humidity}%")

                requireView().findViewById<TextView>(R.id.tvThirdUvi).text(
                    sharedPreference.visibility?.let { setVisibility(forecast[2].visibility, it) })

                // weather.first() throws if entry 3 has no conditions; inside apply, description
                // and icon are read from that first condition, while requireView and
                // requireContext still resolve to the fragment.
                forecast[3].weather.first().apply {
                    requireView().findViewById<TextView>(R.id.tvFourthCondition).text(description)
                    requireView().findViewById<ImageView>(R.id.ivFourthCondition)
                        .setImageDrawable(setIcon(requireContext(), icon))
                }
                // Max and min both come from entry 3 and are formatted only when a temperature
                // unit is stored.
                requireView().findViewById<TextView>(R.id.tvFourthTempMax).text(
                    sharedPreference.temp?.let { setFiveDayTemperature(forecast[3].main.temp_max, it) })

                requireView().findViewById<TextView>(R.id.tvFourthTempMin).text(
                    sharedPreference.temp?.let { setFiveDayTemperature(forecast[3].main.temp_min, it) })

                requireView().findViewById<TextView>(R.id.tvFourthWind).text(
                    sharedPreference.windSpeed?.let { setWindSpeed(forecast[3].wind.speed, it) })

                requireView().findViewById<TextView>(R.id.tvFourthHumidity).text("${forecast[3].main.humidity}%")

                requireView().findViewById<TextView>(R.id.tvFourthUvi).text(
                    sharedPreference.visibility?.let { setVisibility(forecast[3].visibility, it) })

                // Entry 4 fills the fifth card the same way entry 3 fills the fourth, with the
                // same throw on an empty weather list.
                forecast[4].weather.first().apply {
                    requireView().findViewById<TextView>(R.id.tvFifthCondition).text(description)
                    requireView().findViewById<ImageView>(R.id.ivFifthCondition).setImageDrawable(setIcon(requireContext(), icon))
                }
                requireView().findViewById<TextView>(R.id.tvFifthTempMax).text(
                    sharedPreference.temp?.let { setFiveDayTemperature(forecast[4].main.temp_max, it) })

                requireView().findViewById<TextView>(R.id.tvFifthTempMin).text(
                    sharedPreference.temp?.let { setFiveDayTemperature(forecast[4].main.temp_min, it) })

                requireView().findViewById<TextView>(R.id.tvFifthWind).text(
                    sharedPreference.windSpeed?.let { setWindSpeed(forecast[4].wind.speed, it) })

                requireView().findViewById<TextView>(R.id.tvFifthHumidity).text("${forecast[4].main.humidity}%")

                requireView().findViewById<TextView>(R.id.tvFifthUvi).text(
                    sharedPreference.visibility?.let { setVisibility(forecast[4].visibility, it) }.toString())

                // Until the place's time zone is known the per-day grouping and the day cards are
                // skipped, while the summary views above are still filled.
                forecastViewModel.timeZone.value?.ifEmpty { null }?.let { zone ->
                    dayList.clear()
                    // dayList is cleared before refilling so a repeated emission does not append a
                    // second set of dates; six dates are requested because indices 0 to 5 are read
                    // below.
                    dayList.addAll(getNextDays(6, zone))
                    // Clearing all six lists first keeps each emission's grouping from adding to
                    // entries left by the previous one.
                    firstDay.clear()
                    secondDay.clear()
                    thirdDay.clear()
                    fourthDay.clear()
                    fifthDay.clear()
                    sixthDay.clear()
                    // Group forecast entries by their calendar day
                    forecast.forEach { entry ->
                        val date = entry.dt.timeConverter("yyyy-MM-dd", zone)
                        // Each entry goes to the first date it matches, checked from index 0 to 5.
                        // An entry whose converted date contains none of the six strings is added
                        // to no list; one whose yyyy-MM-dd string contains dayList[1] lands in
                        // secondDay.
                        when {
                            date.contains(dayList[0]) -> firstDay.add(entry)
                            date.contains(dayList[1]) -> secondDay.add(entry)
                            date.contains(dayList[2]) -> thirdDay.add(entry)
                            date.contains(dayList[3]) -> fourthDay.add(entry)
                            date.contains(dayList[4]) -> fifthDay.add(entry)
                            date.contains(dayList[5]) -> sixthDay.add(entry)
                        }
                    }

                    // Runs the five branches in index order, each building a fresh DayAdapter and
                    // storing it in the fragment's dayAdapter field, so after the loop that field
                    // holds the fifth day's adapter.
                    repeat(5) {
                        when (it) {
                            0 -> {
                                // The first day is bound only when it has entries; if it is empty,
                                // its RecyclerView and date header keep their earlier content.
                                if (firstDay.isNotEmpty()) {
                                    dayAdapter =
                                        DayAdapter(requireContext(), firstDay, sharedPreference, zone)
                                    requireView().findViewById<RecyclerView>(R.id.rvFirstDay).adapter =
                                        dayAdapter
                                    // The header uses the day's first entry, formatted as weekday,
                                    // day and month name in the place's zone.
                                    requireView().findViewById<TextView>(R.id.tvFirstDate).text(
                                        firstDay.first().dt.timeConverter("EEEE, dd MMMM", zone))
                                }
                            }
                            1 -> {
                                // From the second day on, the adapter is set even for an empty
                                // list, and firstOrNull passes a null date to text when the day
                                // has no entries.
                                dayAdapter =
                                    DayAdapter(requireContext(), secondDay, sharedPreference, zone)
                                requireView().findViewById<RecyclerView>(R.id.rvSecDay).adapter =
                                    dayAdapter
                                requireView().findViewById<TextView>(R.id.tvSecDate).text(
                                    secondDay.firstOrNull()?.dt?.timeConverter("EEEE, dd MMMM", zone))
                            }
                            2 -> {
                                dayAdapter =
                                    DayAdapter(requireContext(), thirdDay, sharedPreference, zone)
                                requireView().findViewById<RecyclerView>(R.id.rvThirdDay).adapter =
                                    dayAdapter
                                requireView().findViewById<TextView>(R.id.tvThirdDate).text(
                                    thirdDay.firstOrNull()?.dt?.timeConverter("EEEE, dd MMMM", zone))
                            }
                            3 -> {
                                dayAdapter =
                                    DayAdapter(requireContext(), fourthDay, sharedPreference, zone)
                                requireView().findViewById<RecyclerView>(R.id.rvFourthDay).adapter =
                                    dayAdapter
                                requireView().findViewById<TextView>(R.id.tvFourthDate).text(
                                    fourthDay.firstOrNull()?.dt?.timeConverter("EEEE, dd MMMM", zone))
                            }
                            // Binds fifthDay to its RecyclerView and header in the same way as the
                            // second to fourth days.
                            4 -> {
                                dayAdapter =
                                    DayAdapter(requireContext(), fifthDay, sharedPreference, zone)
                                requireView().findViewById<RecyclerView>(R.id.rvFifthDay).adapter =
                                    dayAdapter
                                requireView().findViewById<TextView>(R.id.tvFifthDate).text(
                                    fifthDay.firstOrNull()?.dt?.timeConverter("EEEE, dd MMMM", zone))
                            }
                        }
                    }
                }
            }
        }
    }
}
