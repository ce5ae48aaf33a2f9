/*
 * Loads one 320x50 banner from the PAG SDK and hands out its view through createView. loadAd arms
 * the base timeout and requests the banner. On success it keeps the ad, attaches an interaction
 * listener that forwards shows and clicks, tells the load listener and calls notifyLoaded. On
 * error it passes the message to the listener and runs the base error hook. createView reads
 * bannerAd without a null check, so it must follow a successful load.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

public class PangleBannerAdapter extends BaseAdAdapter {
    /**
     * Set only in onAdLoaded. It stays null until the first successful load, and nothing in this
     * class clears it.
     */
    private PAGBannerAd bannerAd;

    public PangleBannerAdapter(Context context, String adUnitId, String adUnitName) {
        super(context, adUnitId, adUnitName);
    }

    @Override
    public Object getAd() {
        return this.bannerAd;
    }

    @Override
    public String getAdType() {
        return "pg_banner";
    }

    @Override
    public void loadAd(Context context, int requestLoadNum, AdListener listener) {
        // Unlike the other loaders, this one has no null check on listener. With a null listener
        // the callbacks are skipped, because each one checks loadListener first.
        this.requestTime = System.currentTimeMillis();
        this.loadListener = listener;
        AdLog.logVerbose("loadAdmobNativeExpress");
        startTimeout();
        // The size is fixed at 320x50, whatever the caller's layout.
        PAGBannerRequest request = new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50);
        PAGBannerAd.loadAd(adUnitId, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String errorMsg) {
                AdLog.logErrorTag("PangleBannerAdapter", "onBannerFailed:code:" + code + ",msg:" + errorMsg);
                PangleBannerAdapter.this.cancelTimeout();
                AdListener adListener = PangleBannerAdapter.this.loadListener;
                if (adListener != null) {
                    // Only the message reaches the listener, e.g. code 3 with "err" gives
                    // "ErrorCode err". onAdError gets both parts as "3:err".
                    adListener.onAdFailed("ErrorCode " + errorMsg);
                }
                PangleBannerAdapter.this.requestTime = 0L;
                PangleBannerAdapter.this.onAdError(code + ":" + errorMsg);
            }

            @Override
            public void onAdLoaded(PAGBannerAd pagBannerAd) {
                // The interaction listener is attached before the load is reported, so shows and
                // clicks are caught from the first display.
                PangleBannerAdapter.this.bannerAd = pagBannerAd;
                PangleBannerAdapter.this.bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {

                    @Override // com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
                    public void onAdShowed() {
                        // A show goes only to the base onAdShown hook; the load listener is not
                        // told.
                        PangleBannerAdapter.this.onAdShown();
                    }

                    @Override // com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
                    public void onAdClicked() {
                        AdListener adListener = PangleBannerAdapter.this.loadListener;
                        if (adListener != null) {
                            adListener.onAdClicked(PangleBannerAdapter.this);
                        }
                        PangleBannerAdapter.this.notifyClicked();
                    }

                    @Override // com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
                    public void onAdDismissed() {
                    }
                });
                AdLog.logVerboseTag("PangleBannerAdapter", "onAdLoaded");
                PangleBannerAdapter.this.loadedTime = System.currentTimeMillis();
                PangleBannerAdapter.this.cancelTimeout();
                AdListener adListener = PangleBannerAdapter.this.loadListener;
                if (adListener != null) {
                    adListener.onAdLoaded(PangleBannerAdapter.this);
                }
                PangleBannerAdapter.this.requestTime = 0;
                PangleBannerAdapter.this.notifyLoaded();
            }
        });
    }

    @Override
    public View createView(Context context, AdParams adParam) {
        // recordShow runs on every createView call, before the same banner view is returned.
        recordShow(this.bannerAd.getBannerView());
        return this.bannerAd.getBannerView();
    }

    @Override // app.ads.adapter.BaseAdAdapter
    protected void onTimeout() {
        // Only the listener is told; bannerAd and requestTime keep their values.
        AdListener adListener = this.loadListener;
        if (adListener != null) {
            adListener.onAdFailed("TIME_OUT");
        }
    }
}
