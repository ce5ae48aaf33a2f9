// Stand-in for AppLovin MAX MaxAdView: a banner/MREC view that shows a text made from the unit id once loaded.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AppLovin MAX, this makes no network request: it posts a local answer and fills the
     * view with a text made from the unit id.
     */
    public void loadAd() {
        MaxLoad.answer(adUnitId, format, listener, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Ad " + adUnitId);
                addView(text);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
