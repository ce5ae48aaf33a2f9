/*
 * Loads one Pangle native ad and binds it into a layout supplied by the app. loadAd either reuses
 * an ad it already holds or starts a request guarded by the base timeout. The load callback stores
 * the ad, stamps loadedTime, and tells loadListener and then the adapter listener. createView
 * inflates the layout, fills the title, body, button, icon and logo from the ad data, and
 * registers the filled views with the SDK so clicks flow back through loadListener, notifyClicked
 * and AdManager. The text getters read the stored ad and return null or empty when none is held.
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

import java.util.ArrayList;
import java.util.List;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

public class PangleNativeAdapter extends BaseAdAdapter {
    /**
     * Set by the first successful load and never cleared in this class, so later loadAd calls
     * return it without a new request.
     */
    private PAGNativeAd nativeAd;

    public PangleNativeAdapter(Context context, String adUnitId, String adName) {
        super(context, adUnitId, adName);
    }


    @Override
    public Object getAd() {
        return nativeAd;
    }

    @Override
    public String getAdType() {
        return "pg_native_banner";
    }

    /**
     * Always empty; createView takes the body text from getBodyText instead.
     */
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void loadAd(Context context, int numOfAd, AdListener listener) {
        // With no listener there is nobody to report to, so no request is made and requestTime
        // stays unchanged.
        if (listener == null) {
            AdLog.logError("listener not set.");
            return;
        }

        requestTime = System.currentTimeMillis();
        loadListener = listener;
        // This only logs; a single ad is requested whatever numOfAd is.
        if (numOfAd > 1) {
            AdLog.logVerbose("Admob not support load for more than 1 ads. Only return 1 ad");
        }
        if (nativeAd == null) {
            PAGNativeRequest request = new PAGNativeRequest();
            PAGNativeAd.loadAd(adUnitId, request, new PAGNativeAdLoadListener() {
                @Override
                public void onAdLoaded(PAGNativeAd pagNativeAd) {
                    nativeAd = pagNativeAd;
                    AdLog.logVerbose("PANGLE onAdLoaded");

                    // nativeAd was just assigned from pagNativeAd, so this branch is reached only
                    // when the SDK passes null.
                    if (nativeAd == null || pagNativeAd != nativeAd) {
                        AdLog.logVerbose("FB onAdLoaded race condition");
                    }
                    loadedTime = System.currentTimeMillis();

                    // loadListener hears first; then the timeout is cancelled and the adapter
                    // listener is told through notifyLoaded.
                    if (loadListener != null) {
                        loadListener.onAdLoaded(PangleNativeAdapter.this);
                    }
                    cancelTimeout();

                    requestTime = 0;
                    notifyLoaded();
                }

                @Override
                public void onError(int code, String message) {
                    AdLog.logDebugTag("PangleNativeAdapter", "onNativeAdLoadFail:" + code + message);
                    if (loadListener != null) {
                        loadListener.onAdFailed(message);
                    }
                    cancelTimeout();
                    requestTime = 0;
                    onAdError(message);
                    AdLog.logErrorTag("PangleNativeAdapter", "MSG:" + message);
                    logInfo(PangleNativeAdapter.this, message);
                }
            });
            // Started after the request is issued; since this class keeps the base timeoutMillis,
            // onTimeout fires after 15000 ms unless a callback cancels it first.
            startTimeout();
        } else {
            // Cached ad: there is no request or timeout, and loadListener is told at once. The
            // adapter listener is not notified, and loadedTime keeps its value from the first
            // load.
            requestTime = 0;
            loadListener.onAdLoaded(PangleNativeAdapter.this);
        }
    }

    /**
     * AdParams fields serve as resource ids; iconImageId is the icon.
     */
    @Override
    public View createView(Context context, AdParams adParams) {
        // If inflation fails, view stays null and null is returned with nothing bound.
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(adParams.layoutId, null);
        } catch (Exception e) {

        }
        if (view != null) {
            // Any exception while binding, such as a view id missing from the layout or no loaded
            // ad, is printed, and the partly bound view is still returned.
            try {

                List<View> clickViews = new ArrayList<>();
                List<View> creativeViews = new ArrayList<>();
                TextView adTitle = (TextView) view.findViewById(adParams.titleId);
                // Each text part is shown and registered for clicks and creative tracking only
                // when it is non-empty; otherwise it is hidden with GONE so it takes no space.
                if (!TextUtils.isEmpty(getTitle())) {
                    adTitle.setText(getTitle());
                    clickViews.add(adTitle);
                    creativeViews.add(adTitle);
                    adTitle.setVisibility(View.VISIBLE);
                } else {
                    adTitle.setVisibility(View.GONE);
                }

                TextView adMessage = view.findViewById(adParams.bodyId);

                if (!TextUtils.isEmpty(getBodyText())) {
                    adMessage.setText(getBodyText());
                    clickViews.add(adMessage);
                    creativeViews.add(adMessage);
                    adMessage.setVisibility(View.VISIBLE);
                } else {
                    adMessage.setVisibility(View.GONE);
                }

                TextView adAction = view.findViewById(adParams.callToActionId);

                if (!TextUtils.isEmpty(getButtonText())) {
                    adAction.setText(getButtonText());
                    clickViews.add(adAction);
                    creativeViews.add(adAction);
                    adAction.setVisibility(View.VISIBLE);
                } else {
                    adAction.setVisibility(View.GONE);
                }

                ImageView iconView = null;
                try {
                    iconView = (ImageView) view.findViewById(adParams.iconImageId);
                } catch (Exception e) {

                }

                // This reads nativeAd directly, so when no ad is loaded it throws and the outer
                // catch ends binding at this point.
                final String imageUrl = nativeAd.getNativeAdData().getIcon() != null ? nativeAd.getNativeAdData().getIcon().getImageUrl() : null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Picasso loads the icon asynchronously and bypasses its memory cache.
                    com.squareup.picasso.Picasso.get().load(imageUrl).memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE).into(iconView);
                    clickViews.add(iconView);
                    creativeViews.add(iconView);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout.
                    iconView.setVisibility(View.INVISIBLE);
                }

                RelativeLayout logoContainer = null;
                try {
                    logoContainer = (RelativeLayout) view.findViewById(adParams.logoContainerId);
                } catch (Exception e) {

                }
                if (logoContainer != null) {
                    View logoView = nativeAd.getNativeAdData().getAdLogoView();
                    // A view can have only one parent, so the SDK logo view is detached from any
                    // earlier container before it is added here, for example when createView runs
                    // again for the same ad.
                    if (logoView.getParent() != null) {
                        ((ViewGroup) logoView.getParent()).removeView(logoView);
                    }
                    logoContainer.addView((ImageView) logoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                ImageView closeView = null;
                try {
                    closeView = (ImageView) view.findViewById(adParams.closeViewId);
                } catch (Exception e) {

                }
                // A click reaches loadListener, the adapter listener via notifyClicked, and
                // AdManager tracking, in that order.
                nativeAd.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, closeView, new PAGNativeAdInteractionListener() {
                    // Show and dismiss events from the SDK are ignored in this adapter.
                    @Override
                    public void onAdShowed() {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdClicked() {
                        AdLog.logDebugTag("PangleNativeAdapter", "native ad onAdClicked:");
                        if (loadListener != null) {
                            loadListener.onAdClicked(PangleNativeAdapter.this);
                        }
                        notifyClicked();
                        AdManager.reportClick(PangleNativeAdapter.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public String getTitle() {
        // Null when no ad or ad data is held; createView then hides the title.
        if (nativeAd != null && nativeAd.getNativeAdData() != null) {
            return nativeAd.getNativeAdData().getTitle();
        }
        return null;
    }

    @Override
    public String getNetworkName() {
        return "";
    }

    @Override
    protected void onTimeout() {
        // Only informs loadListener; requestTime is not reset and the SDK request is not
        // cancelled.
        if (loadListener != null) {
            loadListener.onAdFailed("TIME_OUT");
        }
    }

    /**
     * Returns "" when no ad is held, null when the ad has no data, and otherwise the ad
     * description; createView treats both empty cases alike through TextUtils.isEmpty.
     */
    public String getBodyText() {
        String imageUrl = "";
        if (nativeAd != null) {
            if (nativeAd.getNativeAdData() != null) {
                return nativeAd.getNativeAdData().getDescription();
            }
            return null;
        }
        return imageUrl;
    }

    public String getButtonText() {
        if (nativeAd != null && nativeAd.getNativeAdData() != null) {
            return nativeAd.getNativeAdData().getButtonText();
        }
        return null;
    }
}
