/*
 * Loads and shows a Pangle app-open ad. Each loadAd call issues a new request, with both the SDK
 * timeout and the base timeout set to 20000 ms. On success it stores the ad, attaches an
 * interaction listener, stamps loadedTime, and notifies loadListener and the adapter listener. The
 * interaction listener reports shows as impressions, clicks through notifyClicked and AdManager,
 * and dismissals as onAdClosed after dropping the ad. show displays the stored ad only when the
 * activity is usable.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;

import f.a.ads.AdLog;

public class PangleOpenAdapter extends BaseAdAdapter {

    private PAGAppOpenAd appOpenAd;
    private Context context;
    private String placementId;

    public PangleOpenAdapter(Context context, String adUnitId, String adName) {
        super(context, adUnitId, adName);
        this.context = context;
        this.placementId = adUnitId;
        timeoutMillis = 20000;
    }

    @Override
    public Object getAd() {
        return appOpenAd;
    }

    @Override
    public String getAdType() {
        return "pg_open";
    }

    @Override
    public void loadAd(Context context, int numOfAd, AdListener listener) {
        // requestTime and loadListener are set before the null check, so a null listener still
        // replaces the previous loadListener, but no request is sent.
        requestTime = System.currentTimeMillis();
        this.loadListener = listener;
        if (listener == null) {
            AdLog.logError("listener is null!!");
            return;
        }

        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // The SDK timeout matches the local one; the int cast keeps 20000 unchanged.
        request.setTimeout((int) timeoutMillis);
        // Started before the request is issued, unlike in the native adapter.
        startTimeout();
        PAGAppOpenAd.loadAd(adUnitId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(PAGAppOpenAd pagAppOpenAd) {
                appOpenAd = pagAppOpenAd;
                // Attached before loadListener hears of the load, so the listener is in place if a
                // show follows from that callback.
                appOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        AdLog.logVerbose("openad onAdShowedFullScreenContent");

                        if (loadListener != null) {
                            loadListener.onAdImpression(PangleOpenAdapter.this);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        AdLog.logVerbose("onAdClicked: openad");
                        notifyClicked();
                        AdManager.reportClick(PangleOpenAdapter.this);
                    }

                    @Override
                    public void onAdDismissed() {
                        // Dropping the ad makes later show calls do nothing until another load
                        // succeeds.
                        appOpenAd = null;
                        AdLog.logVerbose("openad onAdDismissedFullScreenContent");

                        if (loadListener != null) {
                            loadListener.onAdClosed(PangleOpenAdapter.this);
                        }
                    }
                });
                AdLog.logVerboseTag("fuseAdLoader", "onLoaded AdmobOpenAdapter");

                loadedTime = System.currentTimeMillis();
                if (loadListener != null) {
                    loadListener.onAdLoaded(PangleOpenAdapter.this);
                }
                cancelTimeout();

                requestTime = 0;
                notifyLoaded();
            }

            @Override
            public void onError(int code, String message) {
                AdLog.logDebugTag("PangleOpenAdapter", message);
                // Any earlier ad is dropped on failure, so show does nothing until a new load
                // succeeds.
                appOpenAd = null;
                if (loadListener != null) {
                    // loadListener gets only "ErrorCode: " followed by the code; the SDK message
                    // goes to onAdError and the log.
                    loadListener.onAdFailed("ErrorCode: " + code);
                }
                cancelTimeout();
                requestTime = 0;
                onAdError(message);
                // The Pangle code goes through reportError, which in debug builds may throw for
                // codes it treats as fatal.
                reportError(PangleOpenAdapter.this, code);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        // Skips the show, without notifying any listener, when the activity is null or finishing
        // or no ad is held.
        if (activity != null && !activity.isFinishing() && appOpenAd != null) {
            // Counts the show in showCount.
            recordShow(null);
            AdLog.logVerboseTag("fuseAdLoader", "show");
            appOpenAd.show(activity);
        }
    }

    @Override
    protected void onTimeout() {
        // Only reports "TIME_OUT" to loadListener; the SDK request itself is not cancelled here.
        if (loadListener != null) {
            loadListener.onAdFailed("TIME_OUT");
        }
    }
}
