/*
 * Logs an "ad_tracked_show" event through the shared AdEventLogger, with the placement and the
 * ad's type key in its Bundle; a null ad is still logged, with a null ad_type.
 */
package app.ads.tracking;

import android.os.Bundle;

import app.ads.adapter.AdAdapter;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;

/**
 * Records each ad the screens show, with its placement and adapter type.
 */
public final class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    private AdTracker() {
    }

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void trackShow(AdAdapter ad, String placement) {
        Bundle params = new Bundle();
        params.putString("placement", placement);
        params.putString("ad_type", ad == null ? null : ad.getAdType());
        AdEventLogger.getInstance().logEvent("ad_tracked_show", params);
    }
}
