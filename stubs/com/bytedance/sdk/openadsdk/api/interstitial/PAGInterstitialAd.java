// Stand-in for Pangle PAGInterstitialAd: local load; a show reports showed, then dismissed, on the main looper.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PAGLoad.answer(slotId, listener, new PAGLoad.Factory<PAGInterstitialAd>() {
            @Override
            public PAGInterstitialAd create(Context context) {
                return new PAGInterstitialAd();
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        PAGLoad.MAIN.post(new Runnable() {
            @Override
            public void run() {
                PAGInterstitialAdInteractionListener l = listener;
                if (l == null) return;
                l.onAdShowed();
                l.onAdDismissed();
            }
        });
    }
}
