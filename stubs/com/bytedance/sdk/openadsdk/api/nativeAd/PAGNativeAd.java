// Stand-in for Pangle PAGNativeAd: local load; registering views makes them report clicks, showed and dismissed.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

import java.util.List;

public class PAGNativeAd {
    private final PAGNativeAdData data;

    private PAGNativeAd(PAGNativeAdData data) {
        this.data = data;
    }

    public static void loadAd(final String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        PAGLoad.answer(slotId, listener, new PAGLoad.Factory<PAGNativeAd>() {
            @Override
            public PAGNativeAd create(Context context) {
                return new PAGNativeAd(new PAGNativeAdData(context, slotId));
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        };
        for (View v : clickViews) v.setOnClickListener(click);
        for (View v : creativeViews) v.setOnClickListener(click);
        if (dislikeView != null) {
            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdDismissed();
                }
            });
        }
        // Unlike Pangle, which waits for an impression, this reports onAdShowed on the next
        // main-loop pass without checking visibility.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShowed();
            }
        });
    }
}
