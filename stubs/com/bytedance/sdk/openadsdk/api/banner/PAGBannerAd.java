// Stand-in for Pangle PAGBannerAd: a text view made from the slot id; shown when attached, clicks reported.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public class PAGBannerAd {
    private final TextView view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(Context context, String slotId) {
        view = new TextView(context);
        view.setText("Ad " + slotId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Unlike Pangle, this ignores the request and its size and answers locally, without a network.
     */
    public static void loadAd(final String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PAGLoad.answer(slotId, listener, new PAGLoad.Factory<PAGBannerAd>() {
            @Override
            public PAGBannerAd create(Context context) {
                return new PAGBannerAd(context, slotId);
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }
}
