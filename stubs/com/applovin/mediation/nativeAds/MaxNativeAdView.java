// Stand-in for AppLovin MAX MaxNativeAdView: inflates the binder's layout and fills its text views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void bind(MaxNativeAd ad, View.OnClickListener click) {
        setText(binder.titleTextViewId, ad.getTitle(), click);
        setText(binder.bodyTextViewId, ad.getBody(), click);
        setText(binder.advertiserTextViewId, ad.getAdvertiser(), click);
        setText(binder.callToActionButtonId, ad.getCallToAction(), click);
    }

    private void setText(int id, String text, View.OnClickListener click) {
        View v = id == 0 ? null : findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
            v.setOnClickListener(click);
        }
    }
}
