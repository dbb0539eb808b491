/*
 * Holds one loaded interstitial ad and shows it only to non-premium users.
 */
package com.dev.bytes.adsmanager

import android.app.Activity

import androidx.annotation.Keep

import com.google.android.gms.ads.interstitial.InterstitialAd

@Keep
data class InterAdPair(
    var interAM: InterstitialAd? = null
) {
    var isInterAdShown = false

    fun isLoaded() = interAM != null

    /**
     * Returns true only when the ad was shown, and premium users or a missing ad give false.
     */
    fun showAd(context: Activity, force: Boolean = false): Boolean {
        if (!context.checkIfPremium()) {
            if (interAM != null) {
                interAM?.show(context)
                return true
            }
        }
        return false
    }
}
