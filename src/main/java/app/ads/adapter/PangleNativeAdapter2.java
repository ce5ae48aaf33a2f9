/*
 * Loads one PAG native ad and binds its title, body, button, icon, media view and logo into a
 * layout the caller supplies. loadAd either sends a request or, when an ad is already held,
 * reports that ad to the listener at once. The load callback stores the ad, tells the listener and
 * clears the timeout. createView inflates adParam.layoutId, fills each asset view by id, builds
 * the click and creative lists and registers the view with the SDK. Clicks then reach the load
 * listener, notifyClicked and reportClick. The text getters read the held ad's data, and
 * createView uses them to decide what to show.
 */
package app.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class PangleNativeAdapter2 extends BaseAdAdapter {
    /**
     * Written only by onAdLoaded and never reset. Once it is filled, every later loadAd and
     * createView reuses the same ad.
     */
    private PAGNativeAd nativeAd;

    public PangleNativeAdapter2(Context context, String adUnitId, String adUnitName) {
        super(context, adUnitId, adUnitName);
    }

    @Override
    public Object getAd() {
        return this.nativeAd;
    }

    @Override
    public String getAdType() {
        return "pg_native";
    }

    @Override
    public void loadAd(Context context, int requestLoadNum, AdListener listener) {
        // A null listener returns before requestTime or loadListener change.
        if (listener == null) {
            AdLog.logError("listener not set.");
            return;
        }
        this.requestTime = System.currentTimeMillis();
        this.loadListener = listener;
        // requestLoadNum only causes a log line; one ad is requested whatever its value.
        if (requestLoadNum > 1) {
            AdLog.logVerbose("Admob not support load for more than 1 ads. Only return 1 ad");
        }
        // With an ad already held, this call starts no timeout and reports the held ad at once.
        if (this.nativeAd == null) {
            PAGNativeRequest request = new PAGNativeRequest();
            // startTimeout runs after this call returns. If the SDK called back inside loadAd,
            // cancelTimeout would run before the timeout was armed.
            PAGNativeAd.loadAd(adUnitId, request, new PAGNativeAdLoadListener() {
                @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
                public void onError(int code, String errorMsg) {
                    AdLog.logDebugTag("PangleNativeAdapter", "onNativeAdLoadFail:" + code + errorMsg);
                    AdListener adListener = PangleNativeAdapter2.this.loadListener;
                    if (adListener != null) {
                        // Only the message reaches the listener. The code shows up only in the
                        // debug log, e.g. 3 and "err" log as "onNativeAdLoadFail:3err".
                        adListener.onAdFailed(errorMsg);
                    }
                    PangleNativeAdapter2.this.cancelTimeout();
                    PangleNativeAdapter2.this.requestTime = 0L;
                    PangleNativeAdapter2.this.onAdError(errorMsg);
                    AdLog.logErrorTag("PangleNativeAdapter", "MSG:" + errorMsg);
                    BaseAdAdapter.logInfo(PangleNativeAdapter2.this, errorMsg);
                }

                @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
                public void onAdLoaded(PAGNativeAd nativeAd) {
                    PangleNativeAdapter2.this.nativeAd = nativeAd;
                    AdLog.logVerbose("PANGLE onAdLoaded");
                    // The check runs after the assignment, so it logs only when the SDK passes a
                    // null ad.
                    if (PangleNativeAdapter2.this.nativeAd == null || nativeAd != PangleNativeAdapter2.this.nativeAd) {
                        AdLog.logVerbose("FB onAdLoaded race condition");
                    }
                    PangleNativeAdapter2.this.loadedTime = System.currentTimeMillis();
                    AdListener adListener = PangleNativeAdapter2.this.loadListener;
                    if (adListener != null) {
                        adListener.onAdLoaded(PangleNativeAdapter2.this);
                    }
                    // The listener is told before the timeout is cancelled.
                    PangleNativeAdapter2.this.cancelTimeout();
                    PangleNativeAdapter2.this.requestTime = 0;
                    PangleNativeAdapter2.this.notifyLoaded();
                }
            });
            startTimeout();
        } else {
            this.requestTime = 0L;
            // loadedTime and notifyLoaded are not touched on this path; loadedTime keeps the value
            // from the first load.
            listener.onAdLoaded(this);
        }
    }

    @Override
    public View createView(Context context, AdParams adParam) {
        View adView;
        try {
            // If inflation fails, for example on a bad layoutId, adView stays null and createView
            // returns null without reading the ad.
            adView = LayoutInflater.from(context).inflate(adParam.layoutId, (ViewGroup) null);
        } catch (Exception e) {
            adView = null;
        }
        if (adView != null) {
            try {
                // Both lists get the same views in the same order: title, body, button, icon,
                // media.
                List<View> clickViews = new ArrayList<>();
                List<View> creativeViews = new ArrayList<>();
                // Assets with text are shown and added to both lists given to
                // registerViewForInteraction. Empty ones are GONE and stay out of both lists.
                TextView titleView = (TextView) adView.findViewById(adParam.titleId);
                // getTitle returns null when the ad or its data is missing, which hides the title.
                if (!TextUtils.isEmpty(getTitle())) {
                    titleView.setText(getTitle());
                    clickViews.add(titleView);
                    creativeViews.add(titleView);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                // Each text view must exist under its id. A missing one is null here, its
                // setVisibility throws, and the outer catch skips every later binding step and the
                // registration.
                TextView description = (TextView) adView.findViewById(adParam.bodyId);
                // getBodyText returns "" when there is no ad and null when the ad has no data.
                // isEmpty hides the view in both cases.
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
                // The layout must hold an ImageView under adParam.iconImageId. Without one, the
                // setVisibility below throws into the outer catch and the rest of the binding is
                // skipped.
                ImageView imageView = null;
                try {
                    imageView = (ImageView) adView.findViewById(adParam.iconImageId);
                } catch (Exception e2) {
                }
                // nativeAd and its data must be non-null here. Otherwise this line throws into the
                // outer catch, and the view comes back with only the text bound.
                String url = this.nativeAd.getNativeAdData().getIcon() != null ? this.nativeAd.getNativeAdData().getIcon().getImageUrl() : null;
                if (!TextUtils.isEmpty(url)) {
                    // Picasso fills imageView asynchronously, so the view is added to both lists
                    // before the image has arrived.
                    Picasso.get().load(url).into(imageView);
                    clickViews.add(imageView);
                    creativeViews.add(imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, so the icon keeps its space when there is no URL.
                    imageView.setVisibility(View.INVISIBLE);
                }
                FrameLayout mediaContainer = null;
                try {
                    // The layout must hold a FrameLayout under adParam.mediaContainerId. Without one,
                    // mediaContainer stays null, removeAllViews throws, and the outer catch skips the
                    // logo and registration.
                    mediaContainer = (FrameLayout) adView.findViewById(adParam.mediaContainerId);
                } catch (Exception e3) {
                }
                // getMediaView may return null. In that case the else branch hides the container
                // instead.
                View mediaView = this.nativeAd.getNativeAdData().getMediaView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaContainer.removeAllViews();
                if (mediaView != null) {
                    // A media view may still sit in a parent, such as a view from an earlier
                    // createView. It is detached first because addView throws on a child that
                    // already has a parent.
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    // The same centred MATCH_PARENT params are set on the view and then passed to
                    // addView.
                    params.gravity = Gravity.CENTER;
                    mediaView.setLayoutParams(params);
                    mediaContainer.addView(mediaView, params);
                    clickViews.add(mediaView);
                    creativeViews.add(mediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                } else {
                    mediaContainer.removeAllViews();
                    // GONE, so the missing media takes no space in the layout.
                    mediaContainer.setVisibility(View.GONE);
                }
                RelativeLayout logoContainer = null;
                try {
                    logoContainer = (RelativeLayout) adView.findViewById(adParam.logoContainerId);
                } catch (Exception e4) {
                }
                // Without a RelativeLayout under adParam.logoContainerId the logo is skipped and
                // binding continues. The logo fills the container at MATCH_PARENT.
                if (logoContainer != null) {
                    // The logo is cast to ImageView. Any other view type throws into the outer
                    // catch and skips the registration.
                    ImageView logoView = (ImageView) this.nativeAd.getNativeAdData().getAdLogoView();
                    // Detached first, so a logo already placed by an earlier createView can be
                    // added again.
                    if (logoView.getParent() != null) {
                        ((ViewGroup) logoView.getParent()).removeView(logoView);
                    }
                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    logoContainer.addView(logoView, logoParams);
                }
                ImageView closeView = null;
                try {
                    closeView = (ImageView) adView.findViewById(adParam.closeViewId);
                } catch (Exception e5) {
                }
                // Registration comes last, so the media view and every shown asset take part.
                // closeView is null when adParam.closeViewId names no ImageView.
                this.nativeAd.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, closeView, new PAGNativeAdInteractionListener() {

                    @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
                    public void onAdClicked() {
                        // A click goes to the load listener, then notifyClicked, then reportClick.
                        AdLog.logDebugTag("PangleNativeAdapter", "native ad onAdClicked:");
                        AdListener adListener = PangleNativeAdapter2.this.loadListener;
                        if (adListener != null) {
                            adListener.onAdClicked(PangleNativeAdapter2.this);
                        }
                        PangleNativeAdapter2.this.notifyClicked();
                        AdManager.reportClick(PangleNativeAdapter2.this);
                    }

                    @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
                    public void onAdShowed() {
                    }

                    @Override // com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
                    public void onAdDismissed() {
                    }
                });
            } catch (Exception e6) {
                // Binding errors are only printed. adView is still returned, possibly half bound
                // and not registered.
                e6.printStackTrace();
            }
        }
        return adView;
    }

    @Override
    public String getTitle() {
        // Returns null when there is no ad or no ad data, which createView treats as empty.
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
        // Only the listener is told. nativeAd stays as it is and requestTime is not reset.
        AdListener adListener = this.loadListener;
        if (adListener != null) {
            adListener.onAdFailed("TIME_OUT");
        }
    }

    /**
     * The two empty results differ: "" when there is no ad, null when the ad has no data.
     * TextUtils.isEmpty treats both the same in createView.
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

    @Override
    public String getDescription() {
        // createView takes the body text from getBodyText, while this override returns "" whatever
        // the ad holds.
        return "";
    }

    /**
     * Returns null when there is no ad or no data, which hides the call-to-action view.
     */
    public String getButtonText() {
        PAGNativeAd ad = this.nativeAd;
        if (ad != null && ad.getNativeAdData() != null) {
            return this.nativeAd.getNativeAdData().getButtonText();
        }
        return null;
    }
}
