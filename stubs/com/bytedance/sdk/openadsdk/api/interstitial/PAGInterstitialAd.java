// Stand-in for Pangle PAGInterstitialAd: local load; a show reports showed, then dismissed, on the main looper.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public class PAGInterstitialAd extends PAGLoad.FullScreen<PAGInterstitialAdInteractionListener> {
    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PAGLoad.answer(slotId, listener, new PAGLoad.Factory<PAGInterstitialAd>() {
            @Override
            public PAGInterstitialAd create(Context context) {
                return new PAGInterstitialAd();
            }
        });
    }
}
