// Stand-in for Google Mobile Ads' NativeAdOptions: holds the media aspect ratio and AdChoices
// placement a native ad request asks for.
package com.google.android.gms.ads.nativead;

/**
 * Records the media aspect ratio and AdChoices placement set on the builder, landscape and top
 * right when unset, storing any int unchecked.
 */
public final class NativeAdOptions {
    public static final int MEDIA_ASPECT_RATIO_LANDSCAPE = 2;
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final int mediaAspectRatio;
    private final int adChoicesPlacement;

    private NativeAdOptions(int mediaAspectRatio, int adChoicesPlacement) {
        this.mediaAspectRatio = mediaAspectRatio;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public int getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public static final class Builder {
        private int mediaAspectRatio = MEDIA_ASPECT_RATIO_LANDSCAPE;
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder() {
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mediaAspectRatio, adChoicesPlacement);
        }
    }
}
