package app.ads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one NativeBannerAd. Each loadAd replaces the previous instance, and createView binds
 * whichever instance is current.
 */
public class FacebookNativeBannerAdapter extends BaseAdAdapter
{
	private NativeBannerAd nativeBannerAd;


	public FacebookNativeBannerAdapter(Context c, String adUnit, String adName)
	{
		super(c, adUnit, adName);
	}

	@Override
	public Object getAd()
	{
		return nativeBannerAd;
	}


	@Override
	public String getAdType()
	{
		return "fb_native_banner";
	}

	@Override
	public void loadAd(Context c, int num, AdListener adlistener)
	{
		// With no listener the load is not started at all, so no timeout is armed and requestTime
		// keeps its old value.
		if (adlistener == null)
		{
			AdLog.logError("listener not set.");
			return;
		}

		requestTime =System.currentTimeMillis();
		listener = adlistener;

		// Only one ad is ever requested. A larger num is logged and otherwise ignored.
		if (num > 1)
		{
			AdLog.logVerbose("Admob not support load for more than 1 ads. Only return 1 ad");
		}

		if (nativeBannerAd != null)
		{
			nativeBannerAd.destroy();
		}
		nativeBannerAd = new NativeBannerAd(c, adUnitId);

		NativeAdListener facebookNativeAdListener = new NativeAdListener()
		{
			@Override
			public void onMediaDownloaded(Ad ad)
			{
				// Native ad finished downloading all assets
				AdLog.logVerbose("FB onMediaDownloaded");
			}

			@Override
			public void onError(Ad ad, AdError adError)
			{
				// Native ad failed to load
				AdLog.logVerbose("FB onError");
				if (listener != null) listener.onAdFailed(adError.getErrorMessage());
				cancelTimeout();
				requestTime =0;
				onAdError(adError.toString());
				// The listener gets the SDK message, onAdError gets adError.toString(), and
				// reportError gets the numeric code.
				reportError(FacebookNativeBannerAdapter.this,adError.getErrorCode());
			}

			@Override
			public void onAdLoaded(Ad ad)
			{
				// Native ad is loaded and ready to be displayed

				AdLog.logVerbose("FB onAdLoaded");
				// A callback for an ad other than the current nativeBannerAd is only logged and
				// otherwise ignored.
				if(ad == null || ad != nativeBannerAd)
				{
					AdLog.logVerbose("FB onAdLoaded race condition");
					return;
				}

				loadedTime = System.currentTimeMillis();

				if (listener != null) listener.onAdLoaded(FacebookNativeBannerAdapter.this);
				cancelTimeout();

				requestTime =0;

				notifyLoaded();
			}

			@Override
			public void onAdClicked(Ad ad)
			{
				// Native ad clicked
				AdLog.logVerbose("FB onAdClicked");
				if (listener != null) listener.onAdClicked(FacebookNativeBannerAdapter.this);
				notifyClicked();
				AdManager.reportClick(FacebookNativeBannerAdapter.this);
			}

			@Override
			public void onLoggingImpression(Ad ad)
			{
				// Native ad impression
				AdLog.logVerbose("FB onLoggingImpression");
				onAdShown();
			}
		};

		nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
			.withAdListener(facebookNativeAdListener)
			.withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
			.build());
		// onError and onAdLoaded cancel this timeout. If neither arrives, onTimeout reports
		// "TIME_OUT" to the listener.
		startTimeout();
	}

	@Override
	public String getDescription()
	{
		return "";
	}

	@Override
	public String getTitle()
	{
		// Null until loadAd has created the ad.
		return nativeBannerAd == null?null:nativeBannerAd.getAdvertiserName();
	}

	@Override
	public String getNetworkName()
	{
		return "";
	}


	/**
	 * Needs a prior loadAd, because nativeBannerAd is dereferenced at once. Returns null only when
	 * NativeAdLayout cannot be created.
	 */
	@Override
	public View createView(Context c, AdParams layout)
	{
		View adView = null;
		MediaView iconView = null;
		TextView descriptionText = null;
		TextView titleText = null;
		TextView sponsorText = null;
		AppCompatImageView privacyIcon = null;
		RelativeLayout adChoicesContainer = null;
		NativeAdLayout nativeAdLayout = null;

		// Unregistering first detaches views from an earlier createView before the new ones are
		// registered for this ad.
		nativeBannerAd.unregisterView();

		try {
			nativeAdLayout = new NativeAdLayout(c);
		} catch (Exception e) {
			return null;
		}

		try {
			// layout.layoutId is read as the layout resource id. The view is inflated without a parent
			// and then attached to nativeAdLayout.
			adView = (View) LayoutInflater.from(c).inflate(layout.layoutId, null);
			if (adView != null) {
				nativeAdLayout.addView(adView);
			}
		} catch (Exception e) {
			// the ad layout is still used without the inflated view
		}

		// media view, falling back to the second media id
		try {
			// layout.iconImageId is tried as the media view id, then layout.iconId. A failed lookup just
			// leaves iconView null.
			iconView = nativeAdLayout.findViewById(layout.iconImageId);
		} catch (Exception e) {
		}
		if (iconView == null) {
			try {
				iconView = nativeAdLayout.findViewById(layout.iconId);
			} catch (Exception e) {
			}
		}

		// AdParams fields are view ids: the notification view id serves the privacy icon. Views
		// that are not found are skipped.
		titleText = nativeAdLayout.findViewById(layout.titleId);
		privacyIcon = nativeAdLayout.findViewById(layout.notificationViewId);
		if (titleText != null) {
			titleText.setText(getTitle());
		}

		descriptionText = nativeAdLayout.findViewById(layout.bodyId);
		if (descriptionText != null) {
			descriptionText.setText(getSocialContext());
		}

		sponsorText = nativeAdLayout.findViewById(layout.sponsoredLabelId);
		if (sponsorText != null) {
			sponsorText.setText(getSponsoredText());
		}

		TextView cta = nativeAdLayout.findViewById(layout.callToActionId);
		if (cta != null) {
			cta.setText(getCallToAction());
		}

		// Register the title, text, media and CTA views to listen for clicks.
		List<View> clickableViews = new ArrayList<>();


		if (titleText != null) {
			titleText.setClickable(true);
			clickableViews.add(titleText);
		}
		if (descriptionText != null) {
			descriptionText.setClickable(true);
			clickableViews.add(descriptionText);
		}


		if (iconView != null) {
			iconView.setClickable(true);
			clickableViews.add(iconView);
		}

		if (cta != null) {
			clickableViews.add(cta);
		}

		if (privacyIcon != null) {
			privacyIcon.bringToFront();
		}

		if(nativeAdLayout != null) {
			adChoicesContainer = nativeAdLayout.findViewById(layout.adChoicesContainerId);
			if (adChoicesContainer != null) {
				// The options view is added only when the layout has an ad choices container.
				AdOptionsView adOptionsView = new AdOptionsView(c, nativeBannerAd, nativeAdLayout);
				adChoicesContainer.addView(adOptionsView);
				adChoicesContainer.bringToFront();
			}
		}

		// Registration runs after every view is filled and collected. clickableViews may be empty.
		nativeBannerAd.registerViewForInteraction(adView, iconView, clickableViews);
		recordShow(nativeAdLayout);
		nativeAdLayout.requestLayout();
		return nativeAdLayout;
	}


	@Override
	protected void onTimeout()
	{
		if (listener != null) listener.onAdFailed("TIME_OUT");
	}

	/**
	 * Returns "" when no ad exists and null when the ad has no social context.
	 */
	public String getSocialContext() {
		if (nativeBannerAd != null) {
			if (nativeBannerAd.getAdSocialContext() != null) {
				return nativeBannerAd.getAdSocialContext().toString();
			}
			return null;
		}
		return "";
	}
	public String getCallToAction() {
		return nativeBannerAd == null?null:nativeBannerAd.getAdCallToAction();
	}
	public String getSponsoredText() {
		return nativeBannerAd == null?null:nativeBannerAd.getSponsoredTranslation();
	}
}
