// Stand-in for Google Mobile Ads' NativeAd: no native ad exists, since none is ever served.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
