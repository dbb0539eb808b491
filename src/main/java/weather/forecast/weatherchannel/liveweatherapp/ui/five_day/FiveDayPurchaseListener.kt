/*
 * Handles billing callbacks for the five-day screen. Only a completed purchase acts: it stores a
 * premium flag, passes false to isAppOpenAdShow and hides the native ad container and its divider.
 * Price updates and restores do nothing.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import weather.forecast.weatherchannel.liveweatherapp.utils.isAppOpenAdShow
import com.limurse.iap.DataWrappers
import com.limurse.iap.PurchaseServiceListener
import weather.forecast.weatherchannel.liveweatherapp.R

class FiveDayPurchaseListener(
    private val context: Context,
    private val fragment: FiveDayFragment
) : PurchaseServiceListener {
    override fun onPricesUpdated(map: Map<String, DataWrappers.ProductDetails>) {

    }

    override fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {

        // The flag is stored under the key from the is_premium string resource, and apply writes
        // it asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.is_premium), true).apply()
        isAppOpenAdShow(context, false)
        // The flag is saved before this block, so it persists even if requireView throws for a
        // fragment without a view; that error is only logged.
        try {

            fragment.requireView().findViewById<FrameLayout>(R.id.fiveDayNativeContainer).visibility = View.GONE
            fragment.requireView().findViewById<View>(R.id.adDivider).visibility = View.GONE

        } catch (e: Exception) {
            Log.d("TAG", "onProductPurchased: " + e.message)
        }

    }


    override fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
    }
}
