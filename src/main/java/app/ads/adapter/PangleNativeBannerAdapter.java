/*
 * Loads one PAG native ad and lays it out as a compact banner from a layout the caller supplies,
 * with title, body, button, icon and logo but no media view. loadAd sends a request only while no
 * ad is held. The load callback stores the ad, tells the listener, clears the timeout and calls
 * notifyLoaded. createView inflates adParam.layoutId, fills each asset by id and registers the
 * view with the SDK, so clicks reach the load listener, notifyClicked and reportClick. Once an ad
 * is stored it is never cleared, so later loadAd calls only restamp requestTime and replace the
 * listener, with no callback.
 */
package app.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.squareup.picasso.Picasso;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

import java.util.ArrayList;
import java.util.List;

public class PangleNativeBannerAdapter extends BaseAdAdapter {
    /**
     * Written only by onAdLoaded. createView reads it without a null check, so createView must
     * follow a successful load.
     */
    private PAGNativeAd nativeAd;

    public PangleNativeBannerAdapter(Context context, String adUnitId, String adUnitName) {
        super(context, adUnitId, adUnitName);
    }

    @Override
    public Object getAd() {
        return this.nativeAd;
    }

    @Override
    public String getAdType() {
        return "max_native_banner";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void loadAd(Context context, int requestLoadNum, AdListener listener) {
        // A null listener returns before any field changes.
        if (listener == null) {
            AdLog.logError("listener not set.");
            return;
        }
        // Stamped on every call, even when an ad is already held. On that path nothing here sets
        // it back to 0.
        this.requestTime = System.currentTimeMillis();
        this.loadListener = listener;
        if (requestLoadNum > 1) {
            AdLog.logVerbose("Admob not support load for more than 1 ads. Only return 1 ad");
        }
        // With an ad held, this call makes no request, arms no timeout and fires no callback, so
        // the caller hears nothing back.
        if (this.nativeAd == null) {
            PAGNativeRequest request = new PAGNativeRequest();
            PAGNativeAd.loadAd(adUnitId, request, new PAGNativeAdLoadListener() {
                @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
                public void onError(int code, String errorMsg) {
                    AdLog.logDebugTag("PangleNativeAdapter", "onNativeAdLoadFail:" + code + errorMsg);
                    AdListener adListener = PangleNativeBannerAdapter.this.loadListener;
                    if (adListener != null) {
                        // Only the message reaches the listener; the code appears only in the
                        // debug log.
                        adListener.onAdFailed(errorMsg);
                    }
                    PangleNativeBannerAdapter.this.cancelTimeout();
                    PangleNativeBannerAdapter.this.requestTime = 0L;
                    PangleNativeBannerAdapter.this.onAdError(errorMsg);
                    AdLog.logErrorTag("PangleNativeAdapter", "MSG:" + errorMsg);
                    BaseAdAdapter.logInfo(PangleNativeBannerAdapter.this, errorMsg);
                }

                @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
                public void onAdLoaded(PAGNativeAd nativeAd) {
                    PangleNativeBannerAdapter.this.nativeAd = nativeAd;
                    AdLog.logVerbose("PANGLE onAdLoaded");
                    // The check runs after the assignment, so it logs only when the SDK passes a
                    // null ad.
                    if (PangleNativeBannerAdapter.this.nativeAd == null || nativeAd != PangleNativeBannerAdapter.this.nativeAd) {
                        AdLog.logVerbose("FB onAdLoaded race condition");
                    }
                    PangleNativeBannerAdapter.this.loadedTime = System.currentTimeMillis();
                    AdListener adListener = PangleNativeBannerAdapter.this.loadListener;
                    if (adListener != null) {
                        adListener.onAdLoaded(PangleNativeBannerAdapter.this);
                    }
                    // The timeout is cancelled only after the listener has been told.
                    PangleNativeBannerAdapter.this.cancelTimeout();
                    PangleNativeBannerAdapter.this.requestTime = 0;
                    PangleNativeBannerAdapter.this.notifyLoaded();
                }
            });
            // The timeout is armed after the request is handed over. A callback fired inside
            // PAGNativeAd.loadAd would cancel before this line runs.
            startTimeout();
        }
    }

    @Override
    public View createView(Context context, AdParams adParam) {
        View adView;
        try {
            // If inflation fails, adView stays null and createView returns null.
            adView = LayoutInflater.from(context).inflate(adParam.layoutId, (ViewGroup) null);
        } catch (Exception e) {
            adView = null;
        }
        if (adView != null) {
            try {
                // Both lists get the same views in the same order: title, body, button, icon.
                List<View> clickViews = new ArrayList<>();
                List<View> creativeViews = new ArrayList<>();
                // Each asset with text is shown and added to both view lists given to
                // registerViewForInteraction. An empty one is GONE and left out of both lists.
                TextView titleView = (TextView) adView.findViewById(adParam.titleId);
                if (!TextUtils.isEmpty(getTitle())) {
                    titleView.setText(getTitle());
                    clickViews.add(titleView);
                    creativeViews.add(titleView);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                // A layout missing any of the three text ids gives a null view here. Its
                // setVisibility then throws into the outer catch, which skips the icon, logo and
                // registration.
                TextView description = (TextView) adView.findViewById(adParam.bodyId);
                // getBodyText returns "" with no ad and null when the ad has no data. Both hide
                // the body view.
                if (!TextUtils.isEmpty(getBodyText())) {
                    description.setText(getBodyText());
                    clickViews.add(description);
                    creativeViews.add(description);
                    description.setVisibility(View.VISIBLE);
                } else {
                    description.setVisibility(View.GONE);
                }
                TextView button = (TextView) adView.findViewById(adParam.callToActionId);
                if (!TextUtils.isEmpty(getButtonText())) {
                    button.setText(getButtonText());
                    clickViews.add(button);
                    creativeViews.add(button);
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                // The layout must hold an ImageView under adParam.iconImageId. Without one, imageView
                // stays null, the next setVisibility throws into the outer catch, and the logo and
                // registration are skipped.
                ImageView imageView = null;
                try {
                    imageView = (ImageView) adView.findViewById(adParam.iconImageId);
                } catch (Exception e2) {
                }
                // nativeAd and its data must exist. With no ad this line throws, and only the text
                // views are bound.
                String url = this.nativeAd.getNativeAdData().getIcon() != null ? this.nativeAd.getNativeAdData().getIcon().getImageUrl() : null;
                if (!TextUtils.isEmpty(url)) {
                    // NO_CACHE makes Picasso skip its memory cache for both lookup and storage, so
                    // each createView loads the icon again.
                    Picasso.get().load(url).memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE).into(imageView);
                    clickViews.add(imageView);
                    creativeViews.add(imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, so without a URL the icon still keeps its space in the
                    // layout, unlike the text views.
                    imageView.setVisibility(View.INVISIBLE);
                }
                RelativeLayout logoContainer = null;
                try {
                    logoContainer = (RelativeLayout) adView.findViewById(adParam.logoContainerId);
                } catch (Exception e3) {
                }
                // Without a RelativeLayout under adParam.logoContainerId the ad logo is not shown,
                // and binding continues.
                if (logoContainer != null) {
                    // The logo is cast to ImageView. Any other view type throws into the outer
                    // catch and skips the registration.
                    ImageView logoView = (ImageView) this.nativeAd.getNativeAdData().getAdLogoView();
                    // Detached first, so a logo placed by an earlier createView can be added to
                    // this container.
                    if (logoView.getParent() != null) {
                        ((ViewGroup) logoView.getParent()).removeView(logoView);
                    }
                    // MATCH_PARENT on both axes makes the logo fill logoContainer.
                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    logoContainer.addView(logoView, logoParams);
                }
                ImageView closeView = null;
                try {
                    closeView = (ImageView) adView.findViewById(adParam.closeViewId);
                } catch (Exception e4) {
                }
                // Registration is the last step, so only views filled above take part. closeView
                // is null when adParam.closeViewId names no ImageView.
                this.nativeAd.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, closeView, new PAGNativeAdInteractionListener() {

                    @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
                    public void onAdClicked() {
                        // A click goes to the load listener, then notifyClicked, then reportClick.
                        AdLog.logDebugTag("PangleNativeAdapter", "native ad onAdClicked:");
                        AdListener adListener = PangleNativeBannerAdapter.this.loadListener;
                        if (adListener != null) {
                            adListener.onAdClicked(PangleNativeBannerAdapter.this);
                        }
                        PangleNativeBannerAdapter.this.notifyClicked();
                        AdManager.reportClick(PangleNativeBannerAdapter.this);
                    }

                    @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
                    public void onAdShowed() {
                    }

                    @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
                    public void onAdDismissed() {
                    }
                });
            } catch (Exception e5) {
                // Errors are only printed. The partly bound view, possibly not registered, is
                // still returned.
                e5.printStackTrace();
            }
        }
        return adView;
    }

    @Override
    public String getTitle() {
        // Returns null when there is no ad or no ad data, which hides the title in createView.
        PAGNativeAd ad = this.nativeAd;
        if (ad != null && ad.getNativeAdData() != null) {
            return this.nativeAd.getNativeAdData().getTitle();
        }
        return null;
    }

    @Override
    public String getNetworkName() {
        return "";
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

    /**
     * "" when no ad is held, null when the ad has no data. TextUtils.isEmpty treats both as empty.
     */
    public String getBodyText() {
        PAGNativeAd ad = this.nativeAd;
        if (ad == null) {
            return "";
        }
        if (ad.getNativeAdData() != null) {
            return this.nativeAd.getNativeAdData().getDescription();
        }
        return null;
    }

    /**
     * Returns null when there is no ad or no data, which hides the button view.
     */
    public String getButtonText() {
        PAGNativeAd ad = this.nativeAd;
        if (ad != null && ad.getNativeAdData() != null) {
            return this.nativeAd.getNativeAdData().getButtonText();
        }
        return null;
    }
}
