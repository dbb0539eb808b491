/*
 * Lists the app's ad placements, each with its ad unit string resource and native ad display
 * settings.
 */
package com.dev.bytes.adsmanager

import androidx.annotation.Keep

import com.google.android.gms.ads.nativead.NativeAdOptions

import weather.forecast.weatherchannel.liveweatherapp.R

/**
 * Unset fields default to no FB unit, landscape media, top-right AdChoices and AdMob priority, and
 * as vars any change applies to the shared constant.
 */
@Keep
enum class ADUnitPlacements(
    override var adUnitIDAM: Int,
    override var adUnitIDFB: Int? = null,
    override var mediaAspectRatio: Int = NativeAdOptions.MEDIA_ASPECT_RATIO_LANDSCAPE,
    override var adChoicesPlacement: Int = NativeAdOptions.ADCHOICES_TOP_RIGHT,
    override var priority: AdsPriority = AdsPriority.ADMOB
) : ADUnitType {
    MM_NATIVE_AD(adUnitIDAM = R.string.mm_native_am, priority = AdsPriority.ADMOB),
    SPLASH_INTER_AD(adUnitIDAM = R.string.splash_inter_am, priority = AdsPriority.ADMOB),
    SEARCH_INTER_AM(adUnitIDAM = R.string.search_inter_am, priority = AdsPriority.ADMOB)
}
