/*
 * Shows tomorrow's forecast from the weatherState of a HomeViewModel shared with the activity, and
 * rebinds it when a unit preference changes or the user pulls to refresh. onViewCreated registers
 * the preference listener, shows a native ad, starts collecting the state on a fragment-owned
 * scope and sets up a purchase listener that turns ads off. onDestroyView cancels that collection
 * and unregisters the listener, so each new view starts fresh.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.tomorrow

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import weather.forecast.weatherchannel.liveweatherapp.utils.isAppOpenAdShow
import com.limurse.iap.DataWrappers
import com.limurse.iap.IapConnector
import com.limurse.iap.PurchaseServiceListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import weather.forecast.weatherchannel.liveweatherapp.BuildConfig
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.ui.home.RainAdapter
import weather.forecast.weatherchannel.liveweatherapp.utils.showNativeAd
import weather.forecast.weatherchannel.liveweatherapp.utils.tomorrowScroll
import weather.forecast.weatherchannel.liveweatherapp.utils.getPreference
import weather.forecast.weatherchannel.liveweatherapp.utils.handler

class TomorrowFragment : Fragment(R.layout.fragment_tomorrow), SharedPreferences.OnSharedPreferenceChangeListener {
    lateinit var sharedPrefSetting: SharedPrefSetting
    /**
     * SupervisorJob keeps one failing child from cancelling the scope or its other children.
     */
    private val scope = CoroutineScope(handler + SupervisorJob())
    private val viewModel: HomeViewModel by sharedViewModel()
    lateinit var rainAdapter: RainAdapter
    private val days: ArrayList<String> = ArrayList<String>()

    /** Binds the loaded forecast again, e.g. in new units, and ends the refresh spinner. */
    private fun initResponse() {
        // Emits the current value straight into a new collector instead of waiting on the flow, so
        // the screen rebinds even when the state itself has not changed.
        scope.launch(Dispatchers.Main) { weatherCollector(fragment = this@TomorrowFragment).emit(viewModel.weatherState.value) }
    }

    /** Stops what onViewCreated started; it starts again with the next view. */
    override fun onDestroyView() {
        super.onDestroyView()
        // cancelChildren rather than cancel leaves the scope usable, so launches from the next
        // onViewCreated still run.
        scope.coroutineContext.cancelChildren()
        // Paired with the register call in onViewCreated; without it, later unit changes would
        // rebind a fragment with no view.
        getPreference().unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "pressure", "wind", "temperature", "visibility" -> {
                try {
                    initResponse()

                    // The view may already be gone while this listener is still registered
                    view?.findViewById<ScrollView?>(R.id.tomorrowScrollView)?.scrollTo(0, 0)
                } catch (e: Exception) {
                    Log.d("TOMORROW_FRAGMENT", "onSharedPreferenceChanged: ${e.message}")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sharedPrefSetting = SharedPrefSetting(requireContext())
        getPreference().registerOnSharedPreferenceChangeListener(this)

        // The whole setup is skipped when the fragment has no activity; inside, this is the
        // activity, which serves as the context for the ad and the purchase connector.
        activity?.apply {
            showNativeAd(requireView().findViewById<FrameLayout>(R.id.tomorrowNativeContainer)) {}
            requireView().findViewById<BarChart>(R.id.windChartTomorrow).setNoDataText("")
            requireView().findViewById<LineChart>(R.id.chartTomorrow).setNoDataText("")
            if (requireView().findViewById<ScrollView>(R.id.tomorrowScrollView) != null) {
                try {
                    // Stores a callback in the shared tomorrowScroll so other code can scroll this
                    // screen back to the top.
                    tomorrowScroll = {
                        requireView().findViewById<ScrollView>(R.id.tomorrowScrollView).scrollTo(0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            scope.launch(Dispatchers.Main) {
                // collect suspends for the life of the view and ends only when onDestroyView
                // cancels the scope's children.
                viewModel.weatherState.collect(weatherCollector(fragment = this@TomorrowFragment))
            }

            initResponse()

            // A new connector is built each time the view is created, with the premium product
            // listed as non-consumable.
            IapConnector(
                context = this,
                nonConsumableKeys = listOf(getString(R.string.in_app_purchase)),
                enableLogging = BuildConfig.DEBUG
            ).addPurchaseListener(object : PurchaseServiceListener {
                override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.ProductDetails>) {

                }

                override fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {
                    // Saves the premium flag as true before changing the UI, so it is kept even if
                    // the view is already gone.
                    PreferenceManager.getDefaultSharedPreferences(this@apply).edit().putBoolean(
                        getString(R.string.is_premium), true
                    ).apply()
                    isAppOpenAdShow(this@apply, false)
                    try {
                        // The view may be destroyed by the time the purchase completes, so a
                        // failure here is only logged.
                        requireView().findViewById<FrameLayout>(R.id.tomorrowNativeContainer).setVisibility(View.GONE)
                    } catch (e: Exception) {
                        Log.d("TAG", "onProductPurchased: ${e.message}")
                    }
                }

                override fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo) {

                }

            })
            // SetUp OnRefreshListener
            requireView().findViewById<SwipeRefreshLayout>(R.id.tomorrowSwipe).setOnRefreshListener {
                // Re-emits the value already held by the view model; nothing here asks for new
                // data.
                initResponse()
            }
        }
    }
}
