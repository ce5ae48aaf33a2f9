// Stand-in for AppLovin MAX MaxAppOpenAd: local load; a show reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxLoad.answer(adUnitId, MaxAdFormat.APP_OPEN, listener, new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike AppLovin MAX, which opens a full-screen ad, this shows nothing and posts
     * onAdDisplayed and onAdHidden back to back.
     */
    public void showAd() {
        if (!ready || listener == null) return;
        ready = false;
        final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.APP_OPEN);
        MaxLoad.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                listener.onAdHidden(ad);
            }
        });
    }
}
