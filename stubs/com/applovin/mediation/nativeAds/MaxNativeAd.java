// Stand-in for AppLovin MAX MaxNativeAd: text assets made from the unit id, no images.
package com.applovin.mediation.nativeAds;

import android.net.Uri;

public class MaxNativeAd {
    private final String adUnitId;

    public MaxNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Sponsored by " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public String getAdvertiser() {
        return adUnitId;
    }

    /** No image assets without a network. */
    public MaxNativeAdImage getMainImage() {
        return null;
    }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
