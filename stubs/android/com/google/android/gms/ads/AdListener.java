// Stand-in for Google Mobile Ads' AdListener: told when a native ad loads or fails.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
