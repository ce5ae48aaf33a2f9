/*
 * Loads and shows a portrait AdMob app-open ad, passing its load, show, click and close events to
 * one listener. loadAd stamps requestTime, starts a timeout and requests the ad. Each load
 * callback compares that stamp with the one it captured, so results from a timed-out or replaced
 * request are dropped. A successful load stores the ad and attaches the full-screen callbacks.
 * show mutes app audio, then displays the stored ad; dismissal or a failure to show clears it.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import f.a.ads.AdLog;

public class AdmobOpenAdapter extends BaseAdAdapter {
    private Context context;
    private String adUnitId2;
    /**
     * Holds the ad from the latest successful load; it is null before a load and after a dismissal
     * or a show failure.
     */
    private AppOpenAd loadedAd;

    public AdmobOpenAdapter(Context ctx, String adUnitId, String name) {
        super(ctx, adUnitId, name);
        this.context = ctx;
        this.adUnitId2 = adUnitId;
        // Loads get 20 seconds before onTimeout reports "TIME_OUT".
        timeoutMillis = 20000L;
    }

    @Override
    protected void onTimeout() {
        // Zeroing the stamp makes any late load callback fail its comparison: for a request
        // stamped at 1000, the callback sees 0 != 1000 and returns without acting.
        requestTime = 0L;
        if (loadListener != null) loadListener.onAdFailed("TIME_OUT");
    }

    @Override
    public String getAdType() {
        return "adm_open";
    }

    @Override
    public Object getAd() {
        return loadedAd;
    }

    @Override
    public void loadAd(Context context, int maxCount, AdListener listener) {
        requestTime = System.currentTimeMillis();
        // Captured copy of this request's stamp; a later loadAd overwrites requestTime, so
        // callbacks from this request are then ignored.
        final long thisRequest = requestTime;
        loadListener = listener;

        // Returns before startTimeout, so a null listener means no timeout is started and no ad is
        // requested.
        if (loadListener == null) {
            AdLog.logError("listener is null!!");
            return;
        }

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                if (requestTime != thisRequest) return;
                loadedAd = ad;
                AdLog.logVerboseTag("fuseAdLoader", "onLoaded AdmobOpenAdapter");
                loadedTime = System.currentTimeMillis();
                if (loadListener != null) loadListener.onAdLoaded(AdmobOpenAdapter.this);
                // Stops the pending timeout so it cannot report "TIME_OUT" for a load that already
                // succeeded.
                cancelTimeout();

                requestTime = 0L;

                notifyLoaded();
                // Callbacks for showing the ad are attached only after a successful load, and they
                // report through the same loadListener.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dropping the dismissed ad makes show return early until another load
                        // succeeds.
                        loadedAd = null;

                        AdLog.logVerbose("openad onAdDismissedFullScreenContent");
                        if (loadListener != null) loadListener.onAdClosed(AdmobOpenAdapter.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AdLog.logVerbose("openad onAdFailedToShowFullScreenContent");
                        loadedAd = null;

                        // A show failure goes to the same onAdFailed path as a load failure, with
                        // the same "ErrorCode: " prefix.
                        if (loadListener != null) loadListener.onAdFailed("ErrorCode: " + adError.getCode());
                        cancelTimeout();

                        requestTime = 0L;
                        onAdError(adError.getMessage());
                        BaseAdAdapter.reportError(AdmobOpenAdapter.this, adError.getCode());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        onAdShown();
                        AdLog.logVerbose("openad onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        AdLog.logVerbose("openad onAdShowedFullScreenContent");
                        if (loadListener != null) loadListener.onAdImpression(AdmobOpenAdapter.this);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdLog.logVerbose("onAdClicked: openad");
                        notifyClicked();
                        AdManager.reportClick(AdmobOpenAdapter.this);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (requestTime != thisRequest) return;
                AdLog.logDebugTag("AdmobOpenAdapter", adError.getMessage());
                loadedAd = null;

                if (loadListener != null) loadListener.onAdFailed("ErrorCode: " + adError.getCode());
                cancelTimeout();

                requestTime = 0L;
                onAdError(adError.getMessage());

                BaseAdAdapter.reportError(AdmobOpenAdapter.this, adError.getCode());
            }
        };

        startTimeout();
        AppOpenAd.load(context, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @Override
    public void show(Activity target) {
        super.show(target);
        // super.show runs before this guard, so the base class's handling happens even when
        // nothing is shown.
        if (target == null || target.isFinishing() || loadedAd == null) return;

        recordShow(null);

        AdLog.logVerboseTag("fuseAdLoader", "show");
        // mute app audio while the ad is shown
        MobileAds.setAppVolume(0.0F);

        // Audio was muted just above, before the ad is displayed.
        loadedAd.show(target);
    }
}
