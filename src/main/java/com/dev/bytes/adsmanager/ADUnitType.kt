package com.dev.bytes.adsmanager

import androidx.annotation.StringRes

/**
 * One ad slot: its unit ids as string resources and how its native ad is laid out.
 */
interface ADUnitType {
    @get:StringRes
    var adUnitIDAM: Int
    var adUnitIDFB: Int?
    var mediaAspectRatio: Int
    var adChoicesPlacement: Int
    var priority: AdsPriority
}

/** Which network is asked first. */
enum class AdsPriority {
    ADMOB
}
