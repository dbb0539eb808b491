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
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.combine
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
 * Shows the five-day and three-day forecasts by day. It listens to preference changes so that
 * unit-related settings re-render the page.
 */
class FiveDayFragment : Fragment(R.layout.fragment_five_day), SharedPreferences.OnSharedPreferenceChangeListener {
    val forecastViewModel: HomeViewModel by lazy(FiveDayHomeViewModelProvider(this, FiveDayViewModelOwnerFactory(this)))
    /**
     * SupervisorJob keeps one failed collector from cancelling the others launched on this scope.
     */
    val scope = CoroutineScope(handler + SupervisorJob())
    lateinit var sharedPreference: SharedPrefSetting
    /**
     * Holds the next six dates ("yyyy-MM-dd") in the place's zone, today first. It is rebuilt
     * from scratch on each successful fiveDayState emission.
     */
    val dayList = ArrayList<String>()
    /**
     * firstDay through sixthDay each hold the 3-hourly entries whose date in the place's zone is
     * the matching entry of dayList.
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
            // Collected again when the place's zone arrives, as the days are grouped in it.
            forecastViewModel.fiveDayState.combine(forecastViewModel.timeZone) { state, _ -> state }
                .collect(FiveDayStateCollector(this@FiveDayFragment))
        }
        scope.launch(Dispatchers.Main) {

            forecastViewModel.weatherState.collect(InitResponseCollector(this@FiveDayFragment))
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
            iapConnector.addPurchaseListener(FiveDayPurchaseListener(requireActivity(), this))

            // A pull requests the five-day forecast and the forecast again through MainActivity.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fiveDaySwipe).setOnRefreshListener(FiveDayRefreshListener(this))
            getPreference().registerOnSharedPreferenceChangeListener(this)
            // A tap on a day's date opens or closes its 3-hourly details.
            requireView().findViewById<TextView>(R.id.tvFirstDate).setOnClickListener(FirstDayDetailsToggle(this))
            requireView().findViewById<TextView>(R.id.tvSecDate).setOnClickListener(SecondDayDetailsToggle(this))
            requireView().findViewById<TextView>(R.id.tvThirdDate).setOnClickListener(ThirdDayDetailsToggle(this))
            requireView().findViewById<TextView>(R.id.tvFourthDate).setOnClickListener(FourthDayDetailsToggle(this))
            requireView().findViewById<TextView>(R.id.tvFifthDate).setOnClickListener(FifthDayDetailsToggle(this))
            // Started last, after the listener and the swipe handler are in place.
            initResponse()
        }

    }

    /** Stops what onViewCreated started; it starts again with the next view. */
    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
        getPreference().unregisterOnSharedPreferenceChangeListener(this)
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
