package com.dev.bytes.adsmanager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * Loads the placement's native ad into this slot with [layoutId]. Premium users and a failed load
 * leave the slot hidden; [function] runs when no ad is shown.
 */
fun FrameLayout.showNativeAd(context: Context, @LayoutRes layoutId: Int, placement: ADUnitType, function: () -> Unit) {
    visibility = View.GONE
    if (context.checkIfPremium()) return
    val options = NativeAdOptions.Builder()
        .setMediaAspectRatio(placement.mediaAspectRatio)
        .setAdChoicesPlacement(placement.adChoicesPlacement)
        .build()
    AdLoader.Builder(context, context.getString(placement.adUnitIDAM))
        .forNativeAd {
            removeAllViews()
            addView(LayoutInflater.from(context).inflate(layoutId, this, false))
            visibility = View.VISIBLE
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                function()
            }
        })
        .withNativeAdOptions(options)
        .build()
        .loadAd(AdRequest.Builder().build())
}
