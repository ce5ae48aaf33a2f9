// Stand-in for Pangle PAGAppOpenAd: local load; a show reports showed, then dismissed, on the main looper.
package com.bytedance.sdk.openadsdk.api.open;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public class PAGAppOpenAd extends PAGLoad.FullScreen<PAGAppOpenAdInteractionListener> {
    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PAGLoad.answer(slotId, listener, new PAGLoad.Factory<PAGAppOpenAd>() {
            @Override
            public PAGAppOpenAd create(Context context) {
                return new PAGAppOpenAd();
            }
        });
    }
}
