// Stand-in for Google Mobile Ads NativeAdView: makes the asset views it is given report clicks, and reports the impression.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View v) {
        headlineView = v;
    }

    public void setBodyView(View v) {
        bodyView = v;
    }

    public void setCallToActionView(View v) {
        callToActionView = v;
    }

    public void setIconView(View v) {
        iconView = v;
    }

    public void setNativeAd(final NativeAd ad) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.listener != null) ad.listener.onAdClicked();
            }
        };
        for (View v : new View[]{headlineView, bodyView, callToActionView, iconView}) {
            if (v != null) v.setOnClickListener(click);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ad.listener != null) ad.listener.onAdImpression();
            }
        });
    }
}
