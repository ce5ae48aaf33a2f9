/*
 * Loads one AdMob native ad through the Google Mobile Ads AdLoader and builds a view from it.
 * loadAd keeps the listener in loadListener and starts the timeout. Success stores the ad and
 * calls onAdLoaded, a load error reports an "ErrorCode" string, and onTimeout reports TIME_OUT,
 * all to that listener. When AdManager loads the adapter, that listener is its Forwarder, which
 * caches the adapter on success and tries the slot's next entry on failure. A screen later calls
 * createView to display the stored ad.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

/**
 * AdMob native adapter ("adm"). AdmHAdapter and AdmMAdapter only change the type key.
 */
public class AdapterBase extends BaseAdAdapter {
    /**
     * Null until the first successful load; getTitle, getDescription and createView all read it
     * and return null while it is unset.
     */
    private NativeAd nativeAd;

    public AdapterBase(Context context, String adUnitId, String adName) {
        super(context, adUnitId, adName);
    }

    @Override
    public Object getAd() {
        return nativeAd;
    }

    @Override
    public String getAdType() {
        return "adm";
    }

    @Override
    public void loadAd(Context context, int num, AdListener adListener) {
        // Load results travel only through the listener, so without one no request is sent at all.
        if (adListener == null) {
            AdLog.logError("listener not set.");
            return;
        }
        // A nonzero requestTime marks a load in flight; both the success and the failure callback
        // reset it to 0.
        requestTime = System.currentTimeMillis();
        loadListener = adListener;
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // A later successful load on the same adapter destroys the earlier native
                        // ad before keeping the new one.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        loadedTime = System.currentTimeMillis();
                        // The timeout is cancelled and requestTime cleared before the listener is
                        // told, so the listener already sees the load as finished.
                        cancelTimeout();
                        requestTime = 0;
                        if (loadListener != null) loadListener.onAdLoaded(AdapterBase.this);
                        notifyLoaded();
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdLog.logDebugTag("AdapterBase", "onAdFailedToLoad:" + error.getMessage());
                        cancelTimeout();
                        requestTime = 0;
                        // The listener gets only the numeric code, so code 3 arrives as
                        // "ErrorCode: 3"; the SDK's message goes to the log and to onAdError
                        // instead.
                        if (loadListener != null) loadListener.onAdFailed("ErrorCode: " + error.getCode());
                        onAdError(error.getMessage());
                        reportError(AdapterBase.this, error.getCode());
                    }

                    // Impression and click arrive from the SDK only after the ad is on screen, and
                    // are passed on to onAdShown, notifyClicked and AdManager's click log.
                    @Override
                    public void onAdImpression() {
                        onAdShown();
                    }

                    @Override
                    public void onAdClicked() {
                        notifyClicked();
                        AdManager.reportClick(AdapterBase.this);
                    }
                })
                .build();
        // Started before the request goes out, so the timeout also covers a load that never calls
        // back.
        startTimeout();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? null : nativeAd.getHeadline();
    }

    @Override
    public String getDescription() {
        return nativeAd == null ? null : nativeAd.getBody();
    }

    @Override
    public String getNetworkName() {
        return "";
    }

    /**
     * Same AdParams ids as the other natives: title, body, call to action and icon.
     * Needs a loaded ad and a context (a page not yet attached has none); returns null otherwise.
     */
    @Override
    public View createView(Context context, AdParams layout) {
        if (nativeAd == null || context == null) {
            return null;
        }
        // The inflated layout goes inside a NativeAdView, which AdMob needs in order to track
        // impressions and clicks on the registered asset views.
        NativeAdView adView = new NativeAdView(context);
        adView.addView(LayoutInflater.from(context).inflate(layout.layoutId, adView, false));
        TextView title = adView.findViewById(layout.titleId);
        TextView body = adView.findViewById(layout.bodyId);
        TextView cta = adView.findViewById(layout.callToActionId);
        View icon = adView.findViewById(layout.iconId);
        // Each asset is filled only when the layout has that id, so a layout without a body or
        // call-to-action view still renders.
        if (title != null) title.setText(nativeAd.getHeadline());
        if (body != null) body.setText(nativeAd.getBody());
        if (cta != null) cta.setText(nativeAd.getCallToAction());
        if (icon instanceof ImageView && nativeAd.getIcon() != null) {
            ((ImageView) icon).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setHeadlineView(title);
        adView.setBodyView(body);
        adView.setCallToActionView(cta);
        adView.setIconView(icon);
        // setNativeAd comes after the asset views are registered, the order the AdMob SDK needs
        // for them to respond to clicks.
        adView.setNativeAd(nativeAd);
        recordShow(adView);
        return adView;
    }

    @Override
    protected void onTimeout() {
        // Through AdManager's Forwarder, a timeout before the ad loads counts as a load failure
        // and moves on to the slot's next entry.
        if (loadListener != null) loadListener.onAdFailed("TIME_OUT");
    }
}
