/*
 * Wraps an AppLovin MAX banner view as an ad adapter. loadAd destroys any earlier view, starts the
 * timeout, builds a new centred MaxAdView and requests an ad. The view's listener records timing,
 * cancels the timeout and forwards load, click and failure to the stored AdListener. createView
 * hands back that same view, so loadAd must run first.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

public class MaxBannerAdapter extends BaseAdAdapter
{
	private MaxAdView adView;

	public MaxBannerAdapter(Context c, String adUnit, String adName)
	{
		super(c, adUnit, adName);
	}

	@Override
	public Object getAd()
	{
		return adView;
	}

	@Override
	public String getAdType()
	{
		return "max_banner";
	}

	@Override
	public void loadAd(Context c, int num, AdListener adlistener)
	{
		requestTime =System.currentTimeMillis();
		listener = adlistener;
		AdLog.logVerbose("loadAdmobNativeExpress");

		// The timeout starts before the view exists; the load or failure callback cancels it, and
		// onTimeout below reports TIME_OUT if it fires.
		startTimeout();

		// Instantiate an AdView view
		if (adView != null) adView.destroy();
		// The old view was destroyed just before, so each load gets a fresh view and getAd returns
		// only the latest one.
		adView = new MaxAdView(adUnitId, c);
		adView.setGravity(Gravity.CENTER);
		// Set the listener
		adView.setListener(new MaxAdViewAdListener()
		{
			@Override
			public void onAdLoaded(MaxAd maxAd)
			{
				// A loaded banner counts as shown here, before notifyLoaded. onAdDisplayed stays
				// empty.
				onAdShown();
				AdLog.logVerboseTag("MaxBannerAdapter", "onAdLoaded");
				loadedTime = System.currentTimeMillis();
				cancelTimeout();

				if (listener != null) {
					listener.onAdLoaded(MaxBannerAdapter.this);
				}

				requestTime =0;

				notifyLoaded();
			}

			@Override
			public void onAdDisplayed(MaxAd maxAd)
			{

			}

			@Override
			public void onAdHidden(MaxAd maxAd)
			{

			}

			@Override
			public void onAdClicked(MaxAd max)
			{
				if (listener != null) listener.onAdClicked(MaxBannerAdapter.this);
				notifyClicked();
			}

			@Override
			public void onAdLoadFailed(String s, MaxError maxError)
			{
				AdLog.logErrorTag("MaxBannerAdapter", "onBannerFailed:" + maxError.getMessage());
				cancelTimeout();

				if (listener != null) listener.onAdFailed("ErrorCode " + maxError.getMessage());
				requestTime =0;
				// Code and message are joined by a colon, so code 3 with message X gives "3:X".
				onAdError(maxError.getCode() +":"+maxError.getMessage());
			}

			@Override
			public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError)
			{

			}


			@Override
			public void onAdExpanded(MaxAd ad)
			{

			}

			@Override
			public void onAdCollapsed(MaxAd ad)
			{

			}
		});
		adView.loadAd();
	}

	@Override
	public View createView(Context c, AdParams config)
	{
		// config is ignored; the loaded view is recorded as shown and returned, null if loadAd
		// never ran.
		recordShow(adView);
		return adView;
	}


	@Override
	protected void onTimeout()
	{
		if (listener != null) listener.onAdFailed("TIME_OUT");
	}
}
