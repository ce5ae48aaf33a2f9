// Stand-in for the shared load/show flow of Google Mobile Ads full-screen formats (app open, interstitial).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper: a loaded ad, or error 1 (invalid request) for an empty unit id. */
    protected static <T extends FullScreenAd> void answer(final T ad, final AdLoadCallback<T> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ad.getAdUnitId())) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id"));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shown, impression and dismissed, in order on the main looper, to the callback set by then. */
    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback c = callback;
                if (c == null) {
                    return;
                }
                if (again) {
                    c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    return;
                }
                c.onAdShowedFullScreenContent();
                c.onAdImpression();
                c.onAdDismissedFullScreenContent();
            }
        });
    }
}
