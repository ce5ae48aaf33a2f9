// Stand-in for the AppLovin MAX load answer shared by its ad classes: main looper, error -1 for an empty unit id.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

final class MaxLoad {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posts onAdLoaded or onAdLoadFailed; the loaded ad goes to {@code loaded} first when it is not null. */
    static void answer(final String adUnitId, final MaxAdFormat format, final MaxAdListener listener, final Runnable loaded) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Invalid ad unit id"));
                } else {
                    if (loaded != null) loaded.run();
                    listener.onAdLoaded(new MaxAd(adUnitId, format));
                }
            }
        });
    }
}
