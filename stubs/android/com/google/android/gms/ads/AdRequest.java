// Stand-in for Google Mobile Ads' AdRequest: an empty request; no ad is ever served for it.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
