/*
 * Interstitial variant that reports type "ab_interstitial_m", keeps the ad unit id as placementId,
 * and waits 20000 ms before timing out instead of the base 15000.
 */
package app.ads.adapter;

import android.content.Context;

public class InterstitialMAdapter extends InterstitialAdapter {

    private String placementId;



    public InterstitialMAdapter(Context context, String adUnitId, String adName) {
        super(context, adUnitId, adName);
        this.placementId = adUnitId;
        timeoutMillis = 20000;
    }

    @Override
    public String getAdType() {
        return "ab_interstitial_m";
    }
}
