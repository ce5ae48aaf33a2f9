/*
 * Loads one AdMob interstitial with InterstitialAd.load and shows it full screen over an activity.
 * loadAd stores the listener and starts the timeout. On success it attaches a
 * FullScreenContentCallback before telling the listener, so a show that follows at once is already
 * wired. Load errors, show errors and timeouts all reach the listener through onAdFailed.
 * AdManager's Forwarder treats such a call as a load failure before the ad has loaded and passes
 * it on to the caller afterwards.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import f.a.ads.AdLog;

/**
 * AdMob interstitial adapter ("ab_interstitial"). Show-time events go to the load listener, as in
 * AdmobOpenAdapter.
 */
public class InterstitialAdapter extends BaseAdAdapter {
    private InterstitialAd interstitialAd;

    public InterstitialAdapter(Context context, String adUnitId, String adName) {
        super(context, adUnitId, adName);
    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    @Override
    public String getAdType() {
        return "ab_interstitial";
    }

    @Override
    public void loadAd(Context context, int num, AdListener listener) {
        requestTime = System.currentTimeMillis();
        loadListener = listener;
        if (loadListener == null) {
            AdLog.logError("listener is null!!");
            return;
        }
        startTimeout();
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                loadedTime = System.currentTimeMillis();
                cancelTimeout();
                requestTime = 0;
                // The callback is set before onAdLoaded is reported, so a screen that shows the ad
                // immediately still receives its events.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The listener hears onAdImpression when the ad goes full screen; the
                        // SDK's own impression event only goes to onAdShown.
                        if (loadListener != null) loadListener.onAdImpression(InterstitialAdapter.this);
                    }

                    @Override
                    public void onAdImpression() {
                        onAdShown();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An AdMob interstitial can be shown only once, so dismissing it or
                        // failing to show it clears the ad and later show calls return early.
                        interstitialAd = null;
                        if (loadListener != null) loadListener.onAdClosed(InterstitialAdapter.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        // A show failure is reported like a load failure, so code 1 arrives as
                        // "ErrorCode: 1"; AdManager's Forwarder sends it on to the caller because
                        // the ad had loaded.
                        if (loadListener != null) loadListener.onAdFailed("ErrorCode: " + adError.getCode());
                        onAdError(adError.getMessage());
                    }

                    @Override
                    public void onAdClicked() {
                        notifyClicked();
                        AdManager.reportClick(InterstitialAdapter.this);
                    }
                });
                if (loadListener != null) loadListener.onAdLoaded(InterstitialAdapter.this);
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AdLog.logDebugTag("InterstitialAdapter", adError.getMessage());
                // A failed load also clears the ad, so getAd returns null afterwards.
                interstitialAd = null;
                cancelTimeout();
                requestTime = 0;
                if (loadListener != null) loadListener.onAdFailed("ErrorCode: " + adError.getCode());
                onAdError(adError.getMessage());
                reportError(InterstitialAdapter.this, adError.getCode());
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // super.show runs before the guard, so it runs even when nothing can be shown.
        super.show(activity);
        if (activity == null || activity.isFinishing() || interstitialAd == null) {
            return;
        }
        // An interstitial has no view of its own, so recordShow gets null.
        recordShow(null);
        interstitialAd.show(activity);
    }

    @Override
    protected void onTimeout() {
        if (loadListener != null) loadListener.onAdFailed("TIME_OUT");
    }
}
