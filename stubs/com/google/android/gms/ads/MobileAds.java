// Stand-in for Google Mobile Ads MobileAds: keeps the app volume set for ads.
package com.google.android.gms.ads;

public class MobileAds {
    private static float appVolume = 1f;

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static float getAppVolume() {
        return appVolume;
    }
}
