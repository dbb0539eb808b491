/*
 * Handles billing callbacks from the iap library. A purchase or restore saves the premium flag as
 * true in default shared preferences. A purchase also switches off app-open ads and hides the
 * premium container on screen. Price updates are ignored.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.content.Context
import android.preference.PreferenceManager
import android.view.View
import android.widget.LinearLayout

import weather.forecast.weatherchannel.liveweatherapp.utils.isAppOpenAdShow
import com.limurse.iap.DataWrappers
import com.limurse.iap.PurchaseServiceListener

internal class InitAppPurchaseListener(
    private val context: Context,
    private val activity: MainActivity
) : PurchaseServiceListener {

    override fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(
                context.getString(R.string.is_premium),
                true
            ).apply()
        // Called for both the given context and the activity, which need not be the same object.
        isAppOpenAdShow(context, false)
        isAppOpenAdShow(activity, false)
        // Needs a view with id premiumContainer in the activity's current layout.
        activity.findViewById<LinearLayout>(R.id.premiumContainer).visibility = View.GONE
    }

    /**
     * A restore only saves the flag; ads and the premium container are left as they are.
     */
    override fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(
                context.getString(R.string.is_premium),
                true
            ).apply()
        // Writes the same key again, through the activity's default preferences.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean(
                activity.getString(R.string.is_premium),
                true
            ).apply()
    }

    /**
     * Intentionally empty: prices are neither shown nor cached here.
     */
    override fun onPricesUpdated(skuDetailsMap: MutableMap<String, DataWrappers.ProductDetails>) {

    }
}
