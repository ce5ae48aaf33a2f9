/*
 * Loads one AppLovin MAX native ad through a MaxNativeAdLoader and renders it into a view built
 * from AdParams ids. loadAd creates the loader and its listener only while no ad is held. The
 * listener keeps the newest MaxAd, records timing, cancels the timeout and forwards load or
 * failure. createView binds the layout, builds a MaxNativeAdView and has the same loader render
 * the held ad into it, so it needs a finished load.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

public class MaxNativeAdapter extends BaseAdAdapter
{

	/**
	 * While this holds an ad, later loadAd calls request nothing.
	 */
	private MaxAd nativeAd;
	private MaxNativeAdLoader nativeAdLoader;

	public MaxNativeAdapter(Context c, String adUnit, String adName)
	{
		super(c, adUnit, adName);
	}

	@Override
	public Object getAd()
	{
		return nativeAd;
	}


	@Override
	public String getAdType()
	{
		return "max_native";
	}

	@Override
	public void loadAd(Context c, int num, AdListener adlistener)
	{
		// Without a listener, nothing is stored or requested.
		if (adlistener == null)
		{
			AdLog.logError("listener not set.");
			return;
		}

		requestTime =System.currentTimeMillis();
		listener = adlistener;

		if (num > 1)
		{
			AdLog.logVerbose("Admob not support load for more than 1 ads. Only return 1 ad");
		}
		// When an ad is already held, the call only updates requestTime and listener; no load,
		// timeout or callback follows.
		if (nativeAd == null) {
			if (nativeAdLoader != null)
			{
				nativeAdLoader.destroy();
			}
			nativeAdLoader = new MaxNativeAdLoader(adUnitId, c);
			nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
				@Override
				public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad)
				{
					// A previously held ad is released through the loader before the new one
					// replaces it.
					if(nativeAd != null)
					{
						nativeAdLoader.destroy(nativeAd);
					}
					nativeAd = ad;
					// A null ad is only logged; the timing update and load notifications still
					// run.
					if (nativeAd == null) {
						AdLog.logVerbose("FB onAdLoaded race condition");
					}

					loadedTime = System.currentTimeMillis();

					// Native ad is loaded and ready to be displayed
					if (listener != null) listener.onAdLoaded(MaxNativeAdapter.this);
					cancelTimeout();

					requestTime =0;

					notifyLoaded();
				}

				@Override
				public void onNativeAdLoadFailed(String s, MaxError maxError) {
					AdLog.logDebugTag("MaxNativeAdapter", "onNativeAdLoadFail:" + maxError.getCode() + maxError.getMessage());
					if (listener != null) listener.onAdFailed(maxError.getMessage());
					cancelTimeout();
					requestTime =0;
					onAdError(maxError.getMessage());
					AdLog.logErrorTag("MaxNativeAdapter", "MSG:" + maxError.getMessage());
					logInfo(MaxNativeAdapter.this, maxError.getMessage());
				}

				@Override
				public void onNativeAdClicked(MaxAd ad) {
				}

				@Override
				public void onNativeAdExpired(MaxAd ad) {

				}
			});
			nativeAdLoader.loadAd();
			// The timeout starts only after the request is sent, unlike in the MAX banner
			// adapters.
			startTimeout();
		}
	}

	@Override
	public String getDescription()
	{
		return "";
	}

	@Override
	public String getTitle()
	{
		return "";
	}

	@Override
	public String getNetworkName()
	{
		return "";
	}

	@Override
	public View createView(Context context, AdParams layout)
	{
		MaxNativeAdView adview = null;

		try
		{
			// layout.layoutId is the layout resource. The other AdParams fields are read as view ids,
			// and one that does not exist in the layout is left unbound.
			MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layout.layoutId)
				.setTitleTextViewId(layout.titleId)
				.setBodyTextViewId(layout.bodyId)
				.setAdvertiserTextViewId(layout.advertiserId)
				.setIconImageViewId(layout.iconId)
				.setMediaContentViewGroupId(layout.mediaViewId) // MediaView
				.setOptionsContentViewGroupId(layout.closeViewId) // AdChoicesView
				.setStarRatingContentViewGroupId(layout.ratingBarId)
				.setCallToActionButtonId(layout.callToActionId)
				.build();
			// The inflated view is not kept; the binder above carries the layout id.
			LayoutInflater.from(context).inflate(layout.layoutId, null);
			adview = new MaxNativeAdView(binder, context);
		} catch (Exception e)
		{
			e.printStackTrace();
			AdLog.logDebugTag("MaxNativeAdapter", "getAdView error:" + e.toString());
		}

		// Rendering uses the loader and the ad stored during loading, so both must exist before
		// createView is called.
		nativeAdLoader.render(adview, nativeAd);
		return adview;
	}


	@Override
	protected void onTimeout()
	{
		if (listener != null) listener.onAdFailed("TIME_OUT");
	}
}
