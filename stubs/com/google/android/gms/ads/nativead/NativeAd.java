// Stand-in for Google Mobile Ads NativeAd: text assets made from the unit id, no images.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String adUnitId;
    final AdListener listener;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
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
    public Image getIcon() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
