/*
 * Wraps one app-open ad from the MAX SDK behind the BaseAdAdapter contract. loadAd builds a fresh
 * MaxAppOpenAd, attaches a single listener, arms the base timeout and starts the request. The SDK
 * callbacks then pass load success or failure, impression and close to the stored loadListener.
 * Load failure and close both set appOpenAd back to null, so show must follow a successful load
 * and is usable once per load. onTimeout reports TIME_OUT through the same listener.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import f.a.ads.AdLog;

public class MaxAppOpenAdapter extends BaseAdAdapter {
    private Context context;
    private String adUnitId3;

    /**
     * Holds the ad built by the latest loadAd. It is set to null on load failure and when the ad
     * is hidden, and getAd returns it as it is.
     */
    private MaxAppOpenAd appOpenAd;

    public MaxAppOpenAdapter(Context context, String adUnitId, String adUnitName) {
        super(context, adUnitId, adUnitName);
        this.context = context;
        this.adUnitId3 = adUnitId;
        this.timeoutMillis = 20000;
    }

    @Override
    public Object getAd() {
        return this.appOpenAd;
    }

    @Override
    public String getAdType() {
        return "max_open";
    }

    @Override
    public void loadAd(Context context, int requestLoadNum, AdListener listener) {
        // requestTime is stamped before the null check, so it stays set even when the call returns
        // without making a request.
        this.requestTime = System.currentTimeMillis();
        this.loadListener = listener;
        if (this.loadListener == null) {
            AdLog.logError("listener is null!!");
            return;
        }
        // Each call replaces appOpenAd with a new instance. It is built from the inherited
        // adUnitId and the context passed to this call, not the constructor's copies.
        this.appOpenAd = new MaxAppOpenAd(this.adUnitId, context);
        this.appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                AdLog.logVerboseTag("fuseAdLoader", "onLoaded AdmobOpenAdapter");
                MaxAppOpenAdapter.this.loadedTime = System.currentTimeMillis();
                AdListener adListener = MaxAppOpenAdapter.this.loadListener;
                if (adListener != null) {
                    adListener.onAdLoaded(MaxAppOpenAdapter.this);
                }
                MaxAppOpenAdapter.this.cancelTimeout();
                MaxAppOpenAdapter.this.requestTime = 0;
                MaxAppOpenAdapter.this.notifyLoaded();

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                AdLog.logDebugTag("MaxOpenAdapter", maxError.getMessage());
                // Dropping the failed ad makes getAd return null, and show returns early until the
                // next loadAd.
                MaxAppOpenAdapter.this.appOpenAd = null;
                AdListener adListener = MaxAppOpenAdapter.this.loadListener;
                if (adListener != null) {
                    // Only the numeric code reaches the listener, e.g. code 5 gives "ErrorCode:
                    // 5". The message goes to the log and to onAdError.
                    adListener.onAdFailed("ErrorCode: "+maxError.getCode());
                }
                MaxAppOpenAdapter.this.cancelTimeout();
                MaxAppOpenAdapter.this.requestTime = 0L;
                MaxAppOpenAdapter.this.onAdError(maxError.getMessage());
                MaxAppOpenAdapter.reportError(MaxAppOpenAdapter.this, maxError.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdLog.logVerbose("openad onAdShowedFullScreenContent");

                AdListener adListener = MaxAppOpenAdapter.this.loadListener;
                if (adListener != null ) {
                    adListener.onAdImpression(MaxAppOpenAdapter.this);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Once the ad is hidden it is released, so a second show returns early until
                // loadAd runs again.
                MaxAppOpenAdapter.this.appOpenAd = null;
                AdLog.logVerbose("openad onAdDismissedFullScreenContent");

                AdListener adListener = MaxAppOpenAdapter.this.loadListener;
                if (adListener != null) {
                    adListener.onAdClosed(MaxAppOpenAdapter.this);
                }

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AdLog.logVerbose("onAdClicked: openad");
                // Clicks go only to notifyClicked and the click report. The load listener gets no click
                // callback here.
                MaxAppOpenAdapter.this.notifyClicked();
                AdManager.reportClick(MaxAppOpenAdapter.this);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

            }
        });
        // startTimeout runs before loadAd, so the timer is already running when the request goes
        // out.
        MaxAppOpenAd openAd = this.appOpenAd;
        startTimeout();
        openAd.loadAd();
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);

        // Returns silently, after super.show has run, when the activity is null or finishing or
        // the ad is not ready.
        if (activity == null || activity.isFinishing() || appOpenAd == null || !appOpenAd.isReady()) {
            return;
        }
        // recordShow runs only on the path that goes on to call showAd.
        recordShow(null);
        AdLog.logVerboseTag("fuseAdLoader", "show");
        appOpenAd.showAd();

    }

    @Override // app.ads.adapter.BaseAdAdapter
    protected void onTimeout() {
        // Unlike the load-failure callback, this leaves appOpenAd and requestTime as they are and
        // calls neither onAdError nor reportError.
        AdListener adListener = this.loadListener;
        if (adListener != null) {
            adListener.onAdFailed("TIME_OUT");
        }
    }
}
