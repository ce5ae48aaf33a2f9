/*
 * Wraps one static Firebase Remote Config instance. init must run first to create it, set defaults
 * and fetch values; until then every getter returns false, 0 or an empty string. getAdConfigs
 * turns a string parameter into AdConfig entries. applyProphetConfig copies fetched values into
 * ProphetManager once activation succeeds. isClickedToday and recordClickAd share two keys in the
 * default SharedPreferences to track a daily click limit, read from the remote value of the same
 * name.
 */
package app.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import radio.fmradio.podcast.liveradio.radiostation.App;
import com.almefen.commom.util.DateFormatter;

import f.a.ads.AdConfig;
import f.a.ads.AdLog;
import f.a.ads.ThemeIds;
import app.prefs.ProphetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于firebase的封装
 *
 */
public class RemoteConfigHelper {

    private static final String CLICK_AD_TODAYSHOW = "click_ad_todayshow";
    private static final String CLICK_AD_TIMES = "click_ad_times";

    /**
     * Null until init assigns it. Every getter checks it and falls back to a default instead of
     * failing.
     */
    private static FirebaseRemoteConfig remoteConfig;
    private static String tag = "RemoteConfig";

    /**
     * Parses entries split by ";" of the form "a:b[:cacheTime[:size]]"; a missing or empty
     * config gives an empty list, and entries with fewer than two fields are logged and skipped.
     */
    public static List<AdConfig> getAdConfigs(String placement) {
        // Reads through getString, so before init or after a lookup error the config is empty and
        // an empty list is returned.
        String config = getString(placement);

        if (TextUtils.isEmpty(config)) {
            return new ArrayList<>();
        }

        String placementInfo = "placement: " + placement;
        String configInfo = "config: " + config;

        List<AdConfig> configs = new ArrayList<>();

        // For "x:y:600;p:q" the loop yields two entries: x,y with cache time 600, and p,q with the
        // default 3600.
        String[] adStrings = config.split(";");

        for (String adString : adStrings) {
            String[] adStringItem = adString.split(":");

            if (adStringItem != null && adStringItem.length >= 2) {
                // A non-numeric third field is logged and leaves cacheTime at 0, which the next
                // check replaces with 3600.
                int cacheTime = 0;
                if (adStringItem.length >= 3) {
                    try {
                        cacheTime = Integer.valueOf(adStringItem[2]);
                    } catch (Exception e) {
                        Log.e("", "Wrong config: " + config);
                    }
                }

                // Zero, negative and unparsable cache times all end up as 3600.
                if (cacheTime <= 0) {
                    cacheTime = 3600;
                }

                int size = -1;
                // A size is read only when there are exactly four fields. With five or more
                // fields, or an unparsable fourth field, size stays -1.
                if (adStringItem.length == 4) {
                    try {
                        size = Integer.valueOf(adStringItem[3]);
                    } catch (Exception e) {
                        Log.e("", "Wrong config: " + config);
                    }
                }

                // -1 marks "no size given" and selects the three-argument constructor; an
                // explicit "-1" in the config is treated the same way.
                if (size == -1) {
                    configs.add(new AdConfig(adStringItem[0], adStringItem[1], cacheTime));
                } else {
                    configs.add(new AdConfig(adStringItem[0], adStringItem[1], cacheTime, size));
                }

            } else {
                Log.e("", "Wrong config: " + adString);
            }
        }

        return configs;
    }

    /**
     * Returns false both before init and when the lookup throws, so callers cannot tell a missing
     * value from a false one.
     */
    public static boolean getBoolean(String key) {
        try {
            if (remoteConfig == null) {
                return false;
            }

            return remoteConfig.getBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 before init or on any exception, which recordClickAd and applyProphetConfig then
     * treat as a real value.
     */
    public static long getLong(String key) {
        long value = 0L;
        try {
            if (remoteConfig == null) {
                return value;
            }

            value = remoteConfig.getLong(key);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Returns an empty string before init or on any exception, which getAdConfigs treats as "no
     * ads configured".
     */
    public static String getString(String key) {
        try {
            if (remoteConfig == null) {
                return "";
            } else {
                return remoteConfig.getString(key);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * adType is only logged. The fetch success chain activates the values and then calls
     * applyProphetConfig, and a failed fetch is only logged. An exception anywhere in setup is
     * swallowed.
     */
    public static void init(int adType) {
        try {
            AdLog.logVerboseTag(tag, "INIT");
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            .build();
            // The settings are built with no options, so the library's default fetch settings
            // apply.
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Set default Remote Config parameter values.

            AdLog.logVerboseTag(tag, "ADTYPE=" + adType);
            // The ThemeIds defaults answer the getters until fetched values are activated.
            remoteConfig.setDefaultsAsync(ThemeIds.remoteConfigDefaults);

            // Cached parameter values older than 7200 seconds are fetched again
            // from the Remote Config service.
            remoteConfig.fetch(7200)
                    .addOnSuccessListener(new
                                                  OnSuccessListener<Void>() {
                                                      @Override
                                                      public void onSuccess(Void aVoid) {
                                                          AdLog.logDebugTag(tag, "engine Fetch Succeeded");

                                                          // After config data is successfully fetched, it must be activated before newly fetched
                                                          // values are returned.
                                                          remoteConfig.activate().addOnSuccessListener(new OnSuccessListener<Boolean>() {
                                                              @Override
                                                              public void onSuccess(Boolean activated) {
                                                                  // Runs only after a successful fetch and activation; until then
                                                                  // ProphetManager keeps its stored settings.
                                                                  applyProphetConfig();
                                                              }
                                                          });
                                                      }
                                                  }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AdLog.logDebugTag(tag, "engine Fetch failed" + e);
                }
            });

            // Also fetches and activates, but with no listener attached, so only the fetch chain
            // above triggers applyProphetConfig.
            remoteConfig.fetchAndActivate();
        } catch (Exception ignore) {
        }
    }

    /**
     * Copies the disable flag, pull version and pull time into ProphetManager. If the remote pull
     * version is higher than the stored one, the last pull time is reset to 0 first. For example,
     * stored 3 and remote 4 causes a reset, while remote 3 or 2 does not. The remote version then
     * overwrites the stored one in every case, even when it is lower.
     */
    public static void applyProphetConfig() {
        try {
            ProphetManager.getInstance().setDisableAll(getBoolean("DisableProphetAll"));
            long pullVersion = getLong("ProphetPullVersion");
            if (pullVersion > ProphetManager.getInstance().getPullVersion()) {
                ProphetManager.getInstance().setLastPullTime(0L);
            }

            ProphetManager.getInstance().setPullVersion(pullVersion);
            ProphetManager.getInstance().setPullTime(getLong("ProphetPullTime"));
        } catch (Exception ignore) {
        }
    }

    /**
     * True only when the stored date equals today's date as formatted by DateFormatter.
     * recordClickAd writes that date once the click limit is reached. Any exception gives false.
     */
    public static boolean isClickedToday() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            String todayShow = sharedPreferences.getString(CLICK_AD_TODAYSHOW, "");
            return TextUtils.equals(todayShow, DateFormatter.formatDate(System.currentTimeMillis()));
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Counts ad clicks against the remote limit. Any exception is swallowed, and the click then
     * goes unrecorded.
     */
    public static void recordClickAd() {
        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            int clickTimes = sharedPreferences.getInt(CLICK_AD_TIMES, 0);
            // The same key names the local counter and the remote limit. With limit 2, calls raise
            // the count to 1 and then 2, and the third call stores today's date and restarts the
            // count for a later day. With a missing remote value the limit is 0, so the first call
            // stores the date.
            if (clickTimes >= RemoteConfigHelper.getLong(CLICK_AD_TIMES)) {
                String todayShow = DateFormatter.formatDate(System.currentTimeMillis());
                // Both keys are written in one edit, so the date and the counter reset are applied
                // together.
                sharedPreferences.edit().putString(CLICK_AD_TODAYSHOW, todayShow).putInt(CLICK_AD_TIMES, 0).apply();
            } else {
                sharedPreferences.edit().putInt(CLICK_AD_TIMES, ++clickTimes).apply();
            }
        } catch (Exception ignore) {
        }
    }
}
