/*
 * Callbacks an adapter uses to report load, impression, click, close and load failure.
 */
package app.ads.adapter;

public interface AdListener
{
    public void onAdLoaded(AdAdapter a);
    public void onAdImpression(AdAdapter a);
    public void onAdClicked(AdAdapter a);
    public void onAdFailed(String errorMsg);
    public void onAdClosed(AdAdapter a);
}
