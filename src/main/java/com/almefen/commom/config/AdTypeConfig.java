package com.almefen.commom.config;

import android.preference.PreferenceManager;

import radio.fmradio.podcast.liveradio.radiostation.App;

/**
 * The ad type picked on the test screen (1 to 3), kept in the default preferences; 0 when unset.
 */
public class AdTypeConfig {

    public static int getAdType() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance).getInt("ad_type", 0);
    }

    public static void setAdType(int adType) {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putInt("ad_type", adType).apply();
    }
}
