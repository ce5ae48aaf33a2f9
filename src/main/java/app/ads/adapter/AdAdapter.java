package app.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import f.a.ads.AdParams;

/**
 * Contract for one ad unit. createView must follow a successful load, and loadAd reports through
 * the given listener.
 */
public interface AdAdapter
{
	/**
	 * @return adapter type
	 */
	String getAdType();

	/**
	 * get adapter title
	 */
	String getTitle();

	String getNetworkName();

	String getDescription();

	/**
	 * get adapter ad
	 */
	Object getAd();

	/**
	 * create adview. must load first
	 */
	View createView(Context context, AdParams config);

	/**
	 * return true if ready to show
	 */
	boolean isReady();

	/**
	 * show ad
	 */
	void show(Activity a);

	/**
	 * Load ads. Call createView to get the view.
	 */
	void loadAd(Context c, int maxCount, AdListener l);

	/**
	 * @return time loaded.
	 */
	long getLoadTime();
	/**
	 * set listener
	 */
	void setAdListener(AdListener l);
}
