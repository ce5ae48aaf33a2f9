// Stand-in for AppLovin MAX MaxNativeAdLoader: local load on the main looper; render fills a MaxNativeAdView.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(-1, "Invalid ad unit id"));
                } else {
                    listener.onNativeAdLoaded(null, new MaxAd(adUnitId, MaxAdFormat.NATIVE));
                }
            }
        });
    }

    /**
     * Binds only the four text assets, unlike AppLovin MAX, which also renders the icon, media and
     * options views.
     */
    public boolean render(MaxNativeAdView view, final MaxAd ad) {
        if (view == null || ad == null || ad.getNativeAd() == null) return false;
        view.bind(ad.getNativeAd(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNativeAdClicked(ad);
            }
        });
        return true;
    }

    /**
     * Releases nothing here, while AppLovin MAX destroys the given ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
