// Stand-in for Pangle PAGAppOpenAd: local load; a show reports showed, then dismissed, on the main looper.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public class PAGAppOpenAd {
    private PAGAppOpenAdInteractionListener listener;
    private boolean shown;

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PAGLoad.answer(slotId, listener, new PAGLoad.Factory<PAGAppOpenAd>() {
            @Override
            public PAGAppOpenAd create(Context context) {
                return new PAGAppOpenAd();
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        PAGLoad.MAIN.post(new Runnable() {
            @Override
            public void run() {
                PAGAppOpenAdInteractionListener l = listener;
                if (l == null) return;
                l.onAdShowed();
                l.onAdDismissed();
            }
        });
    }
}
