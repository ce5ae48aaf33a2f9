/*
 * Sends analytics events to Firebase Analytics through a lazily created single logger, reached
 * through getInstance or Companion.getInstance. The general logEvent variants remove spaces from
 * the event name and pass an empty Bundle in place of null. The newUser variants also send a copy
 * of the event prefixed with "newUser_", and some send it only when the stored preference
 * preferences_new_user is true (true when unset). The ad methods build names of the form
 * ad_<slot>_<action> and discard any exception thrown while logging. The Firebase instance comes
 * from App.instance in a static initializer, and the country code user property is set once, when
 * the logger is first created.
 */
package radio.fmradio.podcast.liveradio.radiostation.j1;

import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;

/**
 * Ad helper
 */
public final class AdEventLogger {
    /**
     * Null until the first Companion.getInstance call creates the logger.
     */
    private static volatile AdEventLogger instance = null;
    public static final Companion Companion = new Companion();
    private final StringBuilder eventBuilder = new StringBuilder();
    /**
     * Read once when the logger is built, so later changes to the preference do not affect this
     * instance.
     */
    private final boolean newUser = PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("preferences_new_user", true);
    private static FirebaseAnalytics analytics;

    static {
        // Runs when the class is first loaded, so App.instance must already be set by then.
        analytics = FirebaseAnalytics.getInstance(App.instance);
    }

    private AdEventLogger() {

    }

    public static final AdEventLogger getInstance() {
        return Companion.getInstance();
    }

    public final void logEvent(String event, Bundle params) {
        // Only spaces are removed, for example "ad open" becomes "adopen"; other characters pass
        // through unchanged.
        event = event.replace(" ", "");
        analytics.logEvent(event, params == null ? new Bundle() : params);
    }

    public final void logEvent(String event) {
        logEvent(event, null);
    }

    /**
     * Sends only the prefixed copy, for example key "play" becomes "newUser_play", and only when
     * newUser is true.
     */
    public final void logEventIfNewUser(String key, Bundle value) {
        if (newUser)
            logEvent("newUser_" + key, value);
    }

    /**
     * Unlike logEventIfNewUser, this sends the prefixed event whatever the newUser flag is.
     */
    public final void logNewUserOnlyEvent(String key, Bundle value) {
        logEvent("newUser_" + key, value);
    }

    public final void logEventOnly(String key, Bundle value) {
        logEvent(key, value);
    }

    /**
     * Always sends the plain event, then the prefixed one for new users, passing the same Bundle
     * to both.
     */
    public final void logEventAndNewUser(String key, Bundle value) {
        logEvent(key, value);
        if (newUser)
            logEvent("newUser_" + key, value);
    }

    public final void logEventAndNewUser(String key) {
        logEvent(key, null);
        if (newUser)
            logEvent("newUser_" + key, null);
    }

    /**
     * For new users a second Bundle is built, so each of the two events gets its own Bundle
     * holding the same single string.
     */
    public final void logEventWithParam(String key, String name, String param) {
        Bundle b = new Bundle();
        b.putString(name, param);
        logEvent(key, b);
        if (newUser) {
            b = new Bundle();
            b.putString(name, param);
            logEvent("newUser_" + key, b);
        }
    }

    public final void logAdShow(String slot) {
        logAdShow(slot, null);
    }

    public final void logAdShow(String slot, Bundle bundle) {
        try {
            // For example, slot "home" gives "ad_home_adshow"; this name skips logEvent, so spaces
            // are not removed.
            analytics.logEvent("ad_" + slot + "_adshow", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdShowOfType(String slot, String type) {
        logAdShowOfType(slot, null, type);
    }

    public final void logAdShowOfType(String slot, Bundle bundle, String type) {
        try {
            // For example, slot "home" and type "native" give "ad_home_adshow_native".
            analytics.logEvent("ad_" + slot + "_adshow_" + type, bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdWithNetwork(String slot) {
        logAdWithNetwork(slot, null);
    }

    public final void logAdWithNetwork(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_with_network", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdWithNoNetwork(String slot) {
        logAdWithNoNetwork(slot, null);
    }

    public final void logAdWithNoNetwork(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_with_no_network", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdClick(String slot) {
        logAdClick(slot, null);
    }

    public final void logAdClick(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_click", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdClose(String slot) {
        logAdClose(slot, null);
    }

    public final void logAdClose(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_close", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdCome(String slot) {
        logAdCome(slot, null);
    }

    public final void logAdCome(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_come", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdMeetRule(String slot) {
        logAdMeetRule(slot, null);
    }

    public final void logAdMeetRule(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_meetrule", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public final void logAdOpen(String slot) {
        logAdOpen(slot, null);
    }

    public final void logAdOpen(String slot, Bundle bundle) {
        try {
            analytics.logEvent("ad_" + slot + "_open", bundle == null ? new Bundle() : bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public static final class Companion {
        private Companion() {}

        public final AdEventLogger getInstance() {
            // The first call creates the logger and tags the user with the country code from
            // DeviceUtils; later calls return the same instance.
            if (instance == null) {
                instance = new AdEventLogger();
                AdEventLogger.analytics.setUserProperty("countrycode", DeviceUtils.getCountryCode(App.instance));
            }
            AdEventLogger logger = instance;
            return logger;
        }
    }
}
