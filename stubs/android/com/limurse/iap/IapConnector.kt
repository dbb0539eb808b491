// Stand-in for Google-IAP's IapConnector: there is no store here, so no price is reported and
// purchase() completes no purchase; the user stays unpaid.
package com.limurse.iap

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

class IapConnector(
    context: Context,
    private val nonConsumableKeys: List<String> = emptyList(),
    private val consumableKeys: List<String> = emptyList(),
    private val subscriptionKeys: List<String> = emptyList(),
    key: String? = null,
    private val enableLogging: Boolean = false
) {
    private val listeners = mutableListOf<PurchaseServiceListener>()

    fun addPurchaseListener(listener: PurchaseServiceListener) {
        listeners.add(listener)
    }

    /** Tells the user that no store is available; no listener is called. */
    fun purchase(activity: Activity, sku: String) {
        val known = sku in nonConsumableKeys || sku in consumableKeys || sku in subscriptionKeys
        if (enableLogging) {
            Log.d(TAG, "purchase($sku): no store available" + if (known) "" else ", and the key is unknown")
        }
        Toast.makeText(activity, "Purchases are not available.", Toast.LENGTH_SHORT).show()
    }

    private companion object {
        const val TAG = "IapConnector"
    }
}
