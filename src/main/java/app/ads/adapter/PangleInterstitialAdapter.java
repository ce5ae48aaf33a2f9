/*
 * Loads and shows one full-screen interstitial from the PAG SDK. loadAd needs a listener and sends
 * a request only while no ad is held. The load callback stores the ad, reports it, clears the
 * timeout and attaches a listener that reports clicks. show gives the held ad to the SDK with the
 * activity and then drops it, so each loaded ad is shown once and the next loadAd requests a new
 * one.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;

import f.a.ads.AdLog;

public class PangleInterstitialAdapter extends BaseAdAdapter {
    private Context context;
    private String adUnitId4;
    /**
     * Holds the loaded ad from onAdLoaded until show. While it is null, loadAd may send a request.
     */
    private PAGInterstitialAd interstitialAd;

    public PangleInterstitialAdapter(Context context, String adUnitId, String adUnitName) {
        super(context, adUnitId, adUnitName);
        this.context = context;
        this.adUnitId4 = adUnitId;
        // Sets the inherited timeoutMillis to 20000 for this adapter.
        this.timeoutMillis = 20000;
    }

    @Override
    public Object getAd() {
        return this.interstitialAd;
    }

    @Override
    public String getAdType() {
        return "pg_interstitial";
    }

    @Override
    public void loadAd(Context context, int requestLoadNum, AdListener listener) {
        // requestTime is set even when the call returns early because the listener is null or an
        // ad is already held.
        this.requestTime = System.currentTimeMillis();
        this.loadListener = listener;
        if (this.loadListener == null) {
            AdLog.logError("listener is null!!");
            return;
        }
        // With an ad already held, nothing is built and no callback fires. onError or show
        // clearing interstitialAd is what lets a later call through.
        if (this.interstitialAd == null) {
            PAGInterstitialRequest request = new PAGInterstitialRequest();
            startTimeout();
            PAGInterstitialAd.loadAd(adUnitId, request, new PAGInterstitialAdLoadListener() {
                @Override
                public void onError(int code, String errorMsg) {
                    AdLog.logErrorTag("ATIntersAdapter", "onInterstitialFailed:code:" + code + ",msg:" + errorMsg);
                    PangleInterstitialAdapter.this.interstitialAd = null;
                    AdListener adListener = PangleInterstitialAdapter.this.loadListener;
                    if (adListener != null) {
                        // Code and message are joined with no separator, e.g. code 3 and "err"
                        // give "ErrorCode: 3err".
                        adListener.onAdFailed("ErrorCode: " + code + errorMsg);
                    }
                    PangleInterstitialAdapter.this.cancelTimeout();
                    PangleInterstitialAdapter.this.requestTime = 0L;
                    PangleInterstitialAdapter.this.onAdError(errorMsg);
                    // logInfo receives only the message, not the code.
                    BaseAdAdapter.logInfo(PangleInterstitialAdapter.this, errorMsg);
                }

                @Override
                public void onAdLoaded(final PAGInterstitialAd pagInterstitialAd) {
                    // The ad is stored before the listener is told, so getAd already returns it
                    // inside the listener's onAdLoaded.
                    PangleInterstitialAdapter.this.interstitialAd = pagInterstitialAd;
                    AdLog.logVerboseTag("fuseAdLoader", "onLoaded InterstitialAd");
                    PangleInterstitialAdapter.this.loadedTime = System.currentTimeMillis();
                    AdListener adListener = PangleInterstitialAdapter.this.loadListener;
                    if (adListener != null) {
                        adListener.onAdLoaded(PangleInterstitialAdapter.this);
                    }
                    PangleInterstitialAdapter.this.cancelTimeout();
                    PangleInterstitialAdapter.this.requestTime = 0L;
                    PangleInterstitialAdapter.this.notifyLoaded();
                    // This listener is attached only after the load has been reported. Clicks go
                    // only to reportClick; the load listener and notifyClicked are not called.
                    pagInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {

                        @Override // com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
                        public void onAdShowed() {
                        }

                        @Override // com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
                        public void onAdClicked() {
                            AdManager.reportClick(PangleInterstitialAdapter.this);
                        }

                        @Override // com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
                        public void onAdDismissed() {
                        }
                    });
                }
            });
        }
    }

    @Override
    public void show(final Activity activity) {
        super.show(activity);
        // recordShow runs before the null check, so it is recorded even when no ad is held and
        // nothing is shown.
        recordShow(null);
        AdLog.logVerboseTag("fuseAdLoader", "show");
        PAGInterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            // The ad is dropped right after show, so a second show only records and logs. The next
            // loadAd then fetches a new ad.
            ad.show(activity);
            this.interstitialAd = null;
        }
    }

    @Override // app.ads.adapter.BaseAdAdapter
    protected void onTimeout() {
        // Only the listener is told. requestTime is not reset, and a later onAdLoaded would still
        // store its ad.
        AdListener adListener = this.loadListener;
        if (adListener != null) {
            adListener.onAdFailed("TIME_OUT");
        }
    }
}
