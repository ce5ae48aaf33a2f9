/*
 * Implements AdListener with empty callbacks, except that onAdLoaded forwards to the onLoaded
 * hook, so a subclass can override only the events it needs.
 */
package app.ads.adapter;

public class EmptyAdListener implements AdListener {


    @Override
    public void onAdLoaded(AdAdapter adapter) {
        onLoaded();
    }

    @Override
    public void onAdImpression(AdAdapter adapter) {

    }

    @Override
    public void onAdClicked(AdAdapter adapter) {

    }

    @Override
    public void onAdFailed(String errorMsg) {

    }

    @Override
    public void onAdClosed(AdAdapter adapter) {

    }

    public void onLoaded() {

    }
}
