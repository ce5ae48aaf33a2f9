/*
 * Wraps an AppLovin MAX view in MREC format as an ad adapter, following the banner adapter's flow.
 * loadAd starts the timeout, replaces any earlier view and requests an ad. The view listener
 * forwards load, click and failure to the stored AdListener and resets requestTime. createView
 * returns that single view once it has loaded.
 */
package app.ads.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

public class MaxMrecAdapter extends BaseAdAdapter
{
	private MaxAdView adView;

	public MaxMrecAdapter(Context c, String adUnit, String adName)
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
		// Reports the same type string as MaxBannerAdapter, so code keyed on the type treats both
		// alike.
		return "max_banner";
	}

	@Override
	public void loadAd(Context c, int num, AdListener adlistener)
	{
		requestTime =System.currentTimeMillis();
		listener = adlistener;
		AdLog.logVerbose("loadAdmobNativeExpress");

		startTimeout();

		if (adView != null) adView.destroy();
		// The MREC format is the only difference from the banner load path.
		adView = new MaxAdView(adUnitId, MaxAdFormat.MREC, c);
		adView.setGravity(Gravity.CENTER);
		// Set the listener
		adView.setListener(new MaxAdViewAdListener()
		{
			@Override
			public void onAdLoaded(MaxAd maxAd)
			{
				// A loaded MREC counts as shown here, before listeners hear of the load.
				onAdShown();
				AdLog.logVerboseTag("MaxMrecsAdapter", "onAdLoaded");
				loadedTime = System.currentTimeMillis();
				cancelTimeout();

				if (listener != null) {
					listener.onAdLoaded(MaxMrecAdapter.this);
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
				if (listener != null) listener.onAdClicked(MaxMrecAdapter.this);
				notifyClicked();
			}

			@Override
			public void onAdLoadFailed(String s, MaxError maxError)
			{
				AdLog.logErrorTag("MaxMrecsAdapter", "onBannerFailed:" + maxError.getMessage());
				cancelTimeout();

				// The text passed on holds only the message; the code goes to onAdError below.
				if (listener != null) listener.onAdFailed("ErrorCode " + maxError.getMessage());
				requestTime =0;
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
		recordShow(adView);
		return adView;
	}


	@Override
	protected void onTimeout()
	{
		if (listener != null) listener.onAdFailed("TIME_OUT");
	}
}
