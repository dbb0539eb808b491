/*
 * Drives the home weather screen by watching the shared view model's weather and five-day states,
 * filling a rain adapter and a sunrise/sunset view, and exposing wind and temperature chart
 * setters. onViewCreated does all setup: it registers the preference listener, wires
 * swipe-to-refresh, publishes scroll-to-top lambdas, starts initResponse on the view lifecycle
 * scope and listens for an in-app purchase. initResponse collects weather states, and each
 * successful one starts collectFiveDay. collectFiveDay combines that weather's location with the
 * five-day city times to animate the sun arc and fill the day-length labels. The preference
 * listener lives only between view creation and onDestroyView, and a unit change starts
 * initResponse again.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import weather.forecast.weatherchannel.liveweatherapp.utils.isAppOpenAdShow
import com.limurse.iap.DataWrappers.ProductDetails
import com.limurse.iap.DataWrappers.PurchaseInfo
import com.limurse.iap.IapConnector
import com.limurse.iap.PurchaseServiceListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import weather.forecast.weatherchannel.liveweatherapp.MainActivity
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.SunriseSunset
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Hour
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.utils.calculateDifference
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLat
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLon
import weather.forecast.weatherchannel.liveweatherapp.utils.defaultZoneId
import weather.forecast.weatherchannel.liveweatherapp.utils.getPreference
import weather.forecast.weatherchannel.liveweatherapp.utils.gone
import weather.forecast.weatherchannel.liveweatherapp.utils.homeScroll
import weather.forecast.weatherchannel.liveweatherapp.utils.initScroll
import weather.forecast.weatherchannel.liveweatherapp.utils.observeConnection
import weather.forecast.weatherchannel.liveweatherapp.utils.handler
import weather.forecast.weatherchannel.liveweatherapp.utils.scope
import weather.forecast.weatherchannel.liveweatherapp.utils.setTempLine
import weather.forecast.weatherchannel.liveweatherapp.utils.setWindBars
import weather.forecast.weatherchannel.liveweatherapp.utils.show
import weather.forecast.weatherchannel.liveweatherapp.utils.showNativeAd
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter
import weather.forecast.weatherchannel.liveweatherapp.utils.timeZone

class HomeFragment : Fragment(R.layout.fragment_home),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * sharedViewModel scopes the view model to the host activity, so this fragment reads the same
     * weatherState and fiveDayState instance as the activity.
     */
    private val viewModel: HomeViewModel by sharedViewModel()


    /**
     * Its windSpeed and temp values pick the units passed to the chart setters.
     */
    val sharedPreference: SharedPrefSetting by inject()
    val days = ArrayList<String>()
    /**
     * Assigned only when a successful weather state arrives; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rainAdapter: RainAdapter


    /**
     * Only the four unit keys react; other keys and a null key do nothing. Each such change starts
     * an additional collection of weatherState through initResponse, alongside any already
     * running, and resets the scroll to the top. The try catches the IllegalStateException that
     * viewLifecycleOwner throws when a change arrives while no view exists.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        try {
            key?.let {
                when (key) {
                    "temperature", "visibility", "wind", "pressure" -> {
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main + handler) { initResponse() }
                        view?.findViewById<ScrollView>(R.id.scrollViewCurrent)?.scrollTo(0, 0)
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("HOME_FRAGMENT", "onSharedPreferenceChanged: ${e.message}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The whole setup is skipped when the fragment is not attached to an activity.
        if (activity != null) {
            val currentNativeContainer = requireView().findViewById<FrameLayout>(R.id.currentNativeContainer)
            showNativeAd(currentNativeContainer) {}
            // The swipe handler hides the progress bar and starts the current, forecast and
            // notification-weather refreshes as separate IO coroutines in the shared scope. It
            // also re-attaches the connection observer to the main layout.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {

                try {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).gone()
                    // Init flows
                    scope.launch(Dispatchers.IO) {
                        refreshCurrent()
                    }
                    scope.launch(Dispatchers.IO) {
                        refreshForecast()
                    }


                    requireActivity().observeConnection(requireView().findViewById(R.id.mainLayout))
                    scope.launch(Dispatchers.IO){
                        refreshAlerts()
                    }


                    // Turns the swipe spinner off right after the three refreshes are launched,
                    // without waiting for them to finish.
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).gone()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                            false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            // Paired with the unregister in onDestroyView, so preference changes are handled only
            // while this view exists.
            getPreference().registerOnSharedPreferenceChangeListener(this)

            // An empty no-data text keeps both charts blank, with no placeholder message, until
            // data is set.
            requireView().findViewById<LineChart>(R.id.chart).setNoDataText("")
            requireView().findViewById<BarChart>(R.id.barChart).setNoDataText("")

            // A new RainAdapter is built from the first day's hours on every successful weather state.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main + handler) {
                viewModel.weatherState.collect {
                    it.success?.let {
                        // A null forecastday gives the adapter an empty hour list, but an empty
                        // non-null list makes first() throw NoSuchElementException. A missing zone
                        // falls back to defaultZoneId.
                        rainAdapter = RainAdapter(it.forecast?.forecastday?.first()?.hour ?: ArrayList(), it.location?.tz_id ?: defaultZoneId)
                    }
                }
            }

            //initialize our scroll view position start
            try {
                // initScroll is a shared lambda other code can call to scroll home to the top. It
                // looks the view up on each call and does nothing once the view is gone.
                initScroll = {
                    if (this@HomeFragment.view?.findViewById<ScrollView>(R.id.scrollViewCurrent) != null) {
                        this@HomeFragment.view?.findViewById<ScrollView>(R.id.scrollViewCurrent)
                            ?.scrollTo(0, 0)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (requireView().findViewById<ScrollView>(R.id.scrollViewCurrent) != null) {

                //initialize our current scroll view position start
                try {
                    // Unlike initScroll, homeScroll uses requireView, so calling it after the view
                    // is destroyed throws IllegalStateException.
                    homeScroll = {
                        requireView().findViewById<ScrollView>(R.id.scrollViewCurrent)
                            .scrollTo(0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The first render starts collecting weather states on the view lifecycle, so this
            // collection stops when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main + handler) { initResponse() }

            val context = requireActivity()
            // The connector is set up with a single product id read from string resources.
            val iapConnector = IapConnector(context, listOf(context.getString(R.string.in_app_purchase)))

            iapConnector.addPurchaseListener(object : PurchaseServiceListener {
                override fun onPricesUpdated(iapKeyPrices: MutableMap<String, ProductDetails>) {

                }

                // On purchase, the premium flag is written to the default shared preferences. The
                // native ad container is also hidden, but the view is read nullably, so a purchase
                // completed with no view skips the hiding.
                override fun onProductPurchased(purchaseInfo: PurchaseInfo) {
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().putBoolean(
                            context.getString(R.string.is_premium),
                            true
                        ).apply()

                    isAppOpenAdShow(context, false)
                    try {
                        if (this@HomeFragment.view?.findViewById<FrameLayout>(R.id.currentNativeContainer) != null) {
                            this@HomeFragment.view?.findViewById<FrameLayout>(R.id.currentNativeContainer)
                                ?.gone()
                        }

                    } catch (e: Exception) {
                        Log.d("TAG", "onProductPurchased: ${e.message}")
                    }

                }

                override fun onProductRestored(purchaseInfo: PurchaseInfo?) {

                }

            })


        }
    }

    /**
     * Each refresh casts the host to MainActivity, so hosting this fragment in another activity
     * throws ClassCastException. All three refreshes use the shared currentLat and currentLon.
     */
    private fun refreshCurrent() = (requireActivity() as MainActivity).observeWeatherResponse(currentLat, currentLon)

    private fun refreshForecast() = (requireActivity() as MainActivity).observeFiveDayResponse(currentLat, currentLon)

    // The app has no alerts service: this refreshes the weather of the ongoing notification.
    private fun refreshAlerts() = (requireActivity() as MainActivity).observeCurrentResponse(currentLat, currentLon)

    /**
     * Both chart setters pass the user's unit setting along with the hours and zone id.
     */
    fun setWindChart(hours: List<Hour>, tzId: String) =
        requireView().findViewById<BarChart>(R.id.barChart).setWindBars(hours, tzId, sharedPreference.windSpeed)

    fun setTempChart(hours: List<Hour>, tzId: String) =
        requireView().findViewById<LineChart>(R.id.chart).setTempLine(hours, tzId, sharedPreference.temp)

    override fun onDestroyView() {
        super.onDestroyView()
        getPreference().unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Runs until its scope is cancelled, handing each emitted state to a new
     * HomeFragmentInitResponseCollector. Every successful state also launches collectFiveDay as a
     * child of the same scope, so earlier five-day collectors keep running alongside later ones.
     */
    private suspend fun CoroutineScope.initResponse() {
        viewModel.weatherState.collect { state ->
            HomeFragmentInitResponseCollector(this@HomeFragment).emit(state)
            state.success?.let { weather ->
                launch { collectFiveDay(weather) }
            }
        }
    }

    /**
     * Pairs each successful five-day result with the location of the weather state that started
     * this collector.
     */
    private suspend fun CoroutineScope.collectFiveDay(weatherForecast: WeatherForecast) {
        viewModel.fiveDayState.collect { fiveDay ->
            fiveDay.success?.let {
                val tzId: String? = weatherForecast.location?.tz_id ?: defaultZoneId
                // Without a location, use the current time in the configured zone
                val localtimeEpoch =
                    weatherForecast.location?.localtime_epoch
                        ?: (Calendar.getInstance().also { calendar ->
                            calendar.timeZone = TimeZone.getTimeZone(timeZone)
                        }.timeInMillis / 1000).toInt()
                // These lines run outside the try, so a missing city, sunrise or sunset throws
                // from the collector instead of being logged.
                val sunrise = it.city!!.sunrise!!
                val sunset = it.city!!.sunset!!
                try {

                    val sunriseSunset: SunriseSunset =
                        requireView().findViewById<View>(R.id.sunriseSunset) as SunriseSunset
                    sunriseSunset.setId(tzId)
                    sunriseSunset.mSunriseTime = sunrise
                    sunriseSunset.mSunsetTime = sunset
                    // These values are in the same seconds scale as localtimeEpoch. Example:
                    // sunrise 1000, sunset 44200 and localtime 22600 give mTotalTime 43200 and
                    // mNowTime 21600, half of the day span.
                    sunriseSunset.mTotalTime = sunset - sunrise
                    sunriseSunset.mNowTime = localtimeEpoch - sunrise
                    sunriseSunset.isSetTime = true
                    sunriseSunset.startAnimation()
                    // The text labels are filled only when a zone id is available.
                    tzId?.let { zoneId ->
                        setRemainingTime(
                            sunrise.timeConverter("HH:mm", zoneId),
                            sunset.timeConverter("HH:mm", zoneId),
                            localtimeEpoch.timeConverter("HH:mm", zoneId)
                        )
                    }
                } catch (e: Exception) {
                    Log.d("HOME_FRAGMENT", "initSun: ${e.message}")
                }
            }
        }
    }


    /**
     * All three times are parsed from HH:mm, so they land on the same calendar date and only clock
     * time counts. Example: with sunrise 06:10 and sunset 19:40, a now of 21:05 falls after sunset
     * and hides the remaining-daylight label, while 12:00 shows it.
     */
    private fun setRemainingTime(sunriseTime: String, sunsetTime: String, nowTime: String) {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val sunrise = sdf.parse(sunriseTime)
        val sunset = sdf.parse(sunsetTime)
        val now = sdf.parse(nowTime)

        requireView().findViewById<TextView>(R.id.tvDayLength).text(
            "Length of day " + calculateDifference(sunrise, sunset))

        requireView().findViewById<TextView>(R.id.tvRemainingLight).text(
            "Remaining daylight " + calculateDifference(now, sunset))

        // The range is inclusive, so at exactly the sunrise or sunset minute the label stays
        // visible.
        if (!(now >= sunrise && now <= sunset)) {
            requireView().findViewById<TextView>(R.id.tvRemainingLight).gone()
        } else requireView().findViewById<TextView>(R.id.tvRemainingLight).show()
    }


}
