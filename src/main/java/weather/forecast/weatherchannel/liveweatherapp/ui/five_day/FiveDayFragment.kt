package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.limurse.iap.IapConnector
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.five.Day
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.*
import weather.forecast.weatherchannel.liveweatherapp.utils.fiveDayScroll
import weather.forecast.weatherchannel.liveweatherapp.utils.getPreference
import weather.forecast.weatherchannel.liveweatherapp.utils.handler
import weather.forecast.weatherchannel.liveweatherapp.utils.hide
import weather.forecast.weatherchannel.liveweatherapp.utils.showNativeAd

/**
 * Shows the multi-day forecast and current conditions. It listens to preference changes so that
 * unit-related settings re-render the page.
 */
class FiveDayFragment : Fragment(R.layout.fragment_five_day), SharedPreferences.OnSharedPreferenceChangeListener {
    private val viewModel: HomeViewModel by sharedViewModel()
    /**
     * SupervisorJob keeps one failed collector from cancelling the others launched on this scope.
     */
    private val scope = CoroutineScope(handler + SupervisorJob())
    lateinit var sharedPreference: SharedPrefSetting
    /**
     * Holds the overDay value of every entry, in list order. It is rebuilt from scratch on each
     * successful fiveDayState emission.
     */
    val dayList = ArrayList<String>()
    /**
     * firstDay through sixthDay each hold two items for overDay 1 to 6: the day entry at index 0
     * and the night entry at index 1.
     */
    val firstDay = ArrayList<Day>()
    val secondDay = ArrayList<Day>()
    val thirdDay = ArrayList<Day>()
    val fourthDay = ArrayList<Day>()
    val fifthDay = ArrayList<Day>()
    val sixthDay = ArrayList<Day>()
    lateinit var dayAdapter: DayAdapter
    /**
     * Each call launches two more collectors on scope, one for fiveDayState and one for
     * weatherState. Earlier collectors are not cancelled here.
     */
    fun initResponse() {
        scope.launch(Dispatchers.Main) {
            viewModel.fiveDayState.collect {
                when (it) {
                    is Resource.Empty -> {}
                    is Resource.Success -> {
                        // prepareDayList runs before any view is touched, and only when daily is
                        // present.
                        it.data?.daily?.let { it1 ->
                            weather.forecast.weatherchannel.liveweatherapp.utils.weather.prepareDayList(
                                it1
                            )
                        }
                        try {
                            // Any unit other than the Fahrenheit string gets the metric labels and
                            // the pressure conversion below.
                            if (unit == getString(R.string.fahrenheit)) {
                                    requireView().findViewById<TextView>(R.id.tvHumidity).text =
                                        "${it.data?.template3Day?.humidity}%"
                                    requireView().findViewById<TextView>(R.id.tvATH).text =
                                        "${it.data?.template3Day?.apparentTempHigh}°F"
                                    requireView().findViewById<TextView>(R.id.tvATL).text =
                                        "${it.data?.template3Day?.apparentTempLow}°F"
                                    requireView().findViewById<TextView>(R.id.tvDirectionF).text =
                                        it.data?.template3Day?.weatherInfoDirection
                                    requireView().findViewById<TextView>(R.id.tvVisibility).text =
                                        "${it.data?.template3Day?.visibility}${
                                            getString(
                                                R.string.miles
                                            )
                                        }"
                                    requireView().findViewById<TextView>(R.id.tvPressure).text =
                                        "${it.data?.template3Day?.pressure} ${
                                            getString(
                                                R.string.inch
                                            )
                                        }"
                                    requireView().findViewById<TextView>(R.id.tvTemp).text =
                                        getString(R.string.temp_f)
                            } else {
                                requireView().findViewById<TextView>(R.id.tvHumidity).text =
                                    "${it.data?.template3Day?.humidity}%"
                                requireView().findViewById<TextView>(R.id.tvATH).text =
                                    "${it.data?.template3Day?.apparentTempHigh}°C"
                                requireView().findViewById<TextView>(R.id.tvATL).text =
                                    "${it.data?.template3Day?.apparentTempLow}°C"
                                requireView().findViewById<TextView>(R.id.tvDirectionF).text =
                                    it.data?.template3Day?.weatherInfoDirection
                                requireView().findViewById<TextView>(R.id.tvVisibility).text =
                                    "${it.data?.template3Day?.visibility} ${
                                        getString(
                                            R.string.km
                                        )
                                    }"
                                // Pressure arrives in inches (the Fahrenheit branch labels it as
                                // such) and is turned into millibars at 33.8639 per inch. For
                                // example, 30.0 × 33.8639 = 1015.917. The Double is printed
                                // unrounded, and null prints as "null".
                                val pressure = (it.data?.template3Day?.pressure?.toDouble()
                                    ?.times(33.8639))
                                requireView().findViewById<TextView>(R.id.tvPressure).text =
                                    "$pressure ${getString(R.string.mb)}"
                                requireView().findViewById<TextView>(R.id.tvTemp).text =
                                    getString(R.string.temp_c)
                            }
                            it.data?.daily?.let { it1 ->
                                try {
                                    requireView().findViewById<TextView>(R.id.tvDescription).text =
                                        it.data.currentTemp?.nowPhrase.toString()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // This day/night flag picks between the day and night drawables in
                                // the icon table below.
                                is_nor = it1.isDayTime


                                // conditionCode is shared with the other two collectors, which
                                // also read and overwrite it.
                                conditionCode = it.data.currentTemp?.nowIconCode
                                // A null code throws at !! and is caught here, so the icon stays
                                // as it was.
                                try {
                                    when {
                                        // Branches are tried in order and the first match wins, so
                                        // each threshold covers only the codes the earlier ones
                                        // left. For example, 3 and 4 get sun_couldy and 5 to 8 get
                                        // mostly_cloudy.
                                        conditionCode!! <= 2 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.sunny else R.drawable.night)

                                        conditionCode!! <= 4 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.sun_couldy else R.drawable.moon_cloudy)

                                        conditionCode!! <= 8 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.mostly_cloudy else R.drawable.mostly_cloudy_night)

                                        conditionCode!! <= 11 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.ic_rain else R.drawable.night_rain)

                                        conditionCode!! <= 15 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.snowfall else R.drawable.night_snowfall)

                                        // 17 and 18 are checked before the ≤22 branch, so they get
                                        // rainy_cloud. 16 and 19 to 22 fall through to rainy.
                                        conditionCode!! == 17 || conditionCode == 18 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.rainy_cloud else R.drawable.rainy_cloudy_night)

                                        conditionCode!! <= 22 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.rainy else R.drawable.night_rain)

                                        conditionCode!! <= 26 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.rainy else R.drawable.night_rain)

                                        // Codes 27 to 32 match no branch and leave the previous
                                        // icon in place.
                                        conditionCode!! >= 33 -> requireView().findViewById<ImageView>(
                                            R.id.ivWeatherTemp
                                        ).background =
                                            resources.getDrawable(if (is_nor) R.drawable.blank else R.drawable.blank)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            requireView().findViewById<TextView>(R.id.tvWindSpeed)
                                .setText("${it.data?.template3Day?.windDirection} ${it.data?.template3Day?.windSpeed}")
                            // observationDate is in seconds and is scaled to milliseconds. The
                            // format uses the device's default locale and time zone, e.g. "Mar
                            // 05".
                            requireView().findViewById<TextView>(R.id.tvDate).setText(
                                SimpleDateFormat("MMM dd").format(
                                    (it.data?.daily?.observationDate?.times(
                                        1000
                                    ))?.toLong()
                                )
                            )

                        } finally {

                        }
                        // Entries are grouped by overDay so each of the six day lists can be
                        // filled independently.
                        var list = it.data?.daily?.daily?.data

                        dayList.clear()
                        if (list != null) {
                            for (i in list.indices) {
                                dayList.add(list[i].overDay.toString())
                            }
                        }
                        firstDay.clear()
                        secondDay.clear()
                        thirdDay.clear()
                        fourthDay.clear()
                        fifthDay.clear()
                        sixthDay.clear()
                        // Entries whose overDay is outside 1 to 6 are skipped. Each kept entry
                        // adds its day item before its night item, and a null day or night throws
                        // at !!.
                        if (list != null) {
                            for (i in list.indices) {
                                when (list[i].overDay) {
                                    1 -> {
                                        firstDay.add(list[i].day!!)
                                        firstDay.add(list[i].night!!)
                                    }
                                    2 -> {
                                        secondDay.add(list[i].day!!)
                                        secondDay.add(list[i].night!!)
                                    }
                                    3 -> {
                                        thirdDay.add(list[i].day!!)
                                        thirdDay.add(list[i].night!!)
                                    }
                                    4 -> {
                                        fourthDay.add(list[i].day!!)
                                        fourthDay.add(list[i].night!!)
                                    }
                                    5 -> {
                                        fifthDay.add(list[i].day!!)
                                        fifthDay.add(list[i].night!!)
                                    }
                                    6 -> {
                                        sixthDay.add(list[i].day!!)
                                        sixthDay.add(list[i].night!!)
                                    }

                                }
                            }
                        }

                        // Called only after all six lists have been cleared and refilled.
                        getAdapterData()

                        // The loader is hidden and the swipe spinner stopped only after the lists
                        // are rebuilt.
                        requireView().findViewById<View>(R.id.fiveDayLoader).onHide()
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing =
                                false
                        }
                    }
                    is Resource.Failure -> {
                        // On failure, only the swipe spinner is stopped. Views keep the last
                        // successful data.
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing =
                                false
                        }

                    }
                    is Resource.Loading -> {
                        // When the refresh came from a swipe, its spinner already shows progress,
                        // so the full loader is not also shown.
                        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing) {
                            requireView().findViewById<View>(R.id.fiveDayLoader).onShow()
                        }
                    }
                }
            }
        }
        scope.launch(Dispatchers.Main) {

            viewModel.weatherState.collect {
                when (it) {
                    is Resource.Empty -> {}
                    is Resource.Success -> {
                        // This reads the first weather entry's id against the same thresholds, but
                        // with day drawables only. Whichever collector emits last decides the
                        // icon.
                        conditionCode = it.data?.weather?.get(0)?.id
                        when {
                            // If weather is empty or missing, conditionCode is null and !! throws.
                            // No catch surrounds this table.
                            conditionCode!! <= 2 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.sunny
                                )
                            conditionCode!! <= 4 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.sun_couldy
                                )
                            conditionCode!! <= 8 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.mostly_cloudy
                                )
                            conditionCode!! <= 11 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.ic_rain
                                )
                            conditionCode!! <= 15 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.snowfall
                                )
                            conditionCode!! == 17 || conditionCode == 18 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.rainy_cloud
                                )
                            conditionCode!! <= 22 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.rainy
                                )
                            conditionCode!! <= 26 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.rainy
                                )
                            conditionCode!! >= 33 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                resources.getDrawable(
                                    R.drawable.blank
                                )
                        }
                        // Both flows clear the spinner on any result, so whichever finishes first
                        // stops it.
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing =
                                false
                        }
                    }
                    is Resource.Failure -> {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing =
                                false
                        }
                    }
                    is Resource.Loading -> {}
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sharedPreference = SharedPrefSetting(requireContext())
        // Everything below needs the host activity: the ad, the purchase connector and
        // requireActivity().
        if (activity != null) {

            // The callback reads view through ?. so it does nothing if the fragment has no view
            // when it runs.
            showNativeAd(
                requireView().findViewById<FrameLayout>(R.id.fiveDayNativeContainer)
            ) {
                if (this@FiveDayFragment.view?.findViewById<View>(R.id.adDivider) != null)
                    this@FiveDayFragment.view?.findViewById<View>(R.id.adDivider)?.hide()
            }
            try {
                if (requireView().findViewById<ScrollView>(R.id.fiveDayScrollView) != null)
                    // Stores a lambda that scrolls this page back to the top. The lambda looks up
                    // the ScrollView again each time it runs.
                    fiveDayScroll = {
                        requireView().findViewById<ScrollView>(R.id.fiveDayScrollView).scrollTo(0, 0)
                    }
            } catch (e: Exception) {
                e.message
            }

            // The single product from R.string.in_app_purchase is registered as non-consumable.
            val iapConnector = IapConnector(
                context = requireActivity(),
                nonConsumableKeys = listOf(getString(R.string.in_app_purchase)),
                enableLogging = true
            )
            iapConnector.addPurchaseListener(initAppPurchase(requireActivity(), this))

            // A pull refreshes both flows. The spinner is stopped by whichever collector reports
            // back first.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).setOnRefreshListener {
                viewModel.refreshFiveDay()
                viewModel.refreshWeather()
            }
            getPreference().registerOnSharedPreferenceChangeListener(this)
            // This is a fallback icon table, used only while conditionCode is still null. It
            // matches exact nowIconCode values, not the ranges used in initResponse.
            scope.launch(Dispatchers.Main) {
                viewModel.fiveDayState.collect {
                    when(it){
                        is Resource.Success ->{
                            // This work runs on lifecycleScope, so it follows the fragment's
                            // lifecycle rather than the custom scope above.
                            lifecycleScope.launch {
                                // conditionCode is read when this block runs. Once any other
                                // collector has set it, this table is skipped.
                                if(conditionCode == null) {
                                    // Unlisted codes leave the icon unchanged.
                                    when (it.data?.currentTemp?.nowIconCode) {
                                        3 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.sunny else R.drawable.night
                                            )
                                        11 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.sun_couldy else R.drawable.moon_cloudy
                                            )
                                        8 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.mostly_cloudy else R.drawable.mostly_cloudy_night
                                            )
                                        12 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.ic_rain else R.drawable.night_rain
                                            )

                                        13 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.rainy_cloud else R.drawable.rainy_cloudy_night
                                            )

                                        14 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.rainy else R.drawable.night_rain
                                            )
                                        20 -> requireView().findViewById<ImageView>(R.id.ivWeatherTemp).background =
                                            resources.getDrawable(
                                                if (is_nor) R.drawable.snowfall else R.drawable.night_snowfall
                                            )
                                    }
                                }
                                if (requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing) {
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).isRefreshing =
                                        false
                                }
                            }

                        }
                        else ->{

                        }
                    }

                }
            }
            // Started last, after the fallback collector, the listener and the swipe handler are
            // in place.
            initResponse()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the four unit settings trigger a re-render. Any other key returns before initResponse.
     */
    override fun onSharedPreferenceChanged(sharedPreference: SharedPreferences?, key: String?) {
        try {

            when (key) {
                "temperature", "wind", "pressure", "visibility" -> {
                }
                else -> return
            }
            // Launches fresh collectors, which render again from what fiveDayState and
            // weatherState emit, now using the updated units.
            initResponse()
            try {

                // After a unit change the page is scrolled back to the top.
                if (requireView().findViewById<ScrollView>(R.id.fiveDayScrollView) != null)
                    requireView().findViewById<ScrollView>(R.id.fiveDayScrollView).scrollTo(0, 0)
            } catch (e: Exception) {
                e.message
            }
        } catch (e: Exception) {
            Log.d("FiveDayFragment", "onSharedPreferenceChanged: ${e.message}")
        }

    }
}
