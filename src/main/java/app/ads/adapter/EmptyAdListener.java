package app.ads.adapter;

/**
 * No-op listener. Subclasses override onLoaded to react only to a successful load.
 */
public class EmptyAdListener implements AdListener {


    @Override
    public void onAdLoaded(AdAdapter adTemplate) {
        onLoaded();
    }

    @Override
    public void onAdImpression(AdAdapter adTemplate) {

    }

    @Override
    public void onAdClicked(AdAdapter adTemplate) {

    }

    @Override
    public void onAdFailed(String errorCode) {

    }

    @Override
    public void onAdClosed(AdAdapter adTemplate) {

    }

    public void onLoaded() {

    }
}
