/*
 * Decides whether a country's station database should be refreshed by comparing a locally stored
 * version with the version listed in a cached JSON file. The local version lives in the default
 * SharedPreferences under "stations_" plus the country code and falls back to a built-in
 * per-country number. The remote version comes from dbcache.json in the cache directory, decoded
 * by CountryInfo.decodeList. Both update checks also need the remote dbupdate_open switch.
 * saveStationVersion stores the cached version as the local one, and recordDataTime with
 * isDataFresh track a one-week freshness window.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import f.a.ads.AdLog;
import app.config.RemoteConfigHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.station.CountryInfo;

public class DataUpdateUtils {
    public static String TAG = "DataUpdateUtils";

    /**
     * The default is looked up in COUNTRY_CODE_TO_INT under the lower-cased code, but the key uses
     * the code as given, so "US" and "us" are separate keys. Any exception leaves the result at 1.
     */
    public static int getLocalStationVersion(String countryCode){
        int version = 1;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            version = sharedPreferences.getInt("stations_" + countryCode, StationFilterLists.COUNTRY_CODE_TO_INT.get(countryCode.toLowerCase()));
        }catch (Exception e){

        }
        return version;
    }


    /**
     * Lines are joined with no separator, which drops line breaks; JSON does not need them.
     * Returns null when the file is missing or reading fails, and "" for an empty file.
     */
    public static String readDbCache(Context context){
        StringBuilder stringBuilder = new StringBuilder("");

        try {
            File file = new File(context.getCacheDir().getAbsolutePath()+"/"+"dbcache.json");
            if (file.exists()){
                FileInputStream fin = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                return stringBuilder.toString();
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Looks up the lower-cased code. Falls back to 1 when the country has no entry or any step
     * throws.
     */
    public static int getRemoteDbVersion( String countryCode){
        int version = 1;
        try {
            String cacheJson = readDbCache(App.instance);
            Map<String, CountryInfo> countryInfos = CountryInfo.decodeList(cacheJson,true);
            CountryInfo info = countryInfos.get(countryCode.toLowerCase());
            if (info != null) {
                version = info.getVersion();
            }
        }catch (Exception e){
            AdLog.logVerboseTag(TAG,"getDbVersionByCountry:Exception"+e.toString());
        }


        AdLog.logVerboseTag(TAG,"getDbVersionByCountry:"+version);
        return version;
    }

    public static boolean isDbUpdateOpen(){
        boolean enable = RemoteConfigHelper.getBoolean("dbupdate_open");
        AdLog.logVerboseTag(TAG,"isTodayRequest:"+enable);
        return enable;
    }

    public static boolean needsDbUpdate(String countryCode){
        boolean isupdate = false;
        try {
            boolean isopen = isDbUpdateOpen();
            int version = getLocalStationVersion(countryCode);
            int newversion = getRemoteDbVersion(countryCode);
            // The test is >=, so equal versions still count. With the switch on, this returns true
            // even when both sides fall back to 1; hasNewerDb below needs strictly greater.
            if (isopen && newversion >= version){
                isupdate = true;
            }
        }catch (Exception e){

        }
        return isupdate;
    }

    public static boolean hasNewerDb(String countryCode){
        boolean isupdate = false;
        try {
            boolean isopen = isDbUpdateOpen();
            int version = getLocalStationVersion(countryCode);
            int newversion = getRemoteDbVersion(countryCode);
            if (isopen && newversion > version){
                isupdate = true;
            }
        }catch (Exception e){

        }
        return isupdate;
    }

    public static boolean isDataFresh(){
        boolean fresh = false;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long lasttime = sharedPreferences.getLong("data_time",0);
            long curtime = System.currentTimeMillis();

            // Integer division truncates to whole hours. For example, 167 h 59 min counts as 167
            // and is still fresh, while 168 h is not. With no data_time stored, the age is
            // measured from 0, far beyond a week.
            long hoursSinceUpdate = (curtime - lasttime)/1000/60/60;
            // data counts as fresh for a week
            if (hoursSinceUpdate < 24*7){
                fresh = true;
            }
        }catch (Exception e){

        }

        AdLog.logVerboseTag(TAG,"isTodayRequest:"+fresh);
        return fresh;
    }

    /**
     * Reads the remote version with the lower-cased code but stores it under the code as given.
     * That matches the key getLocalStationVersion reads for the same argument.
     */
    public static void saveStationVersion( String countryCode){
        try {
            int newversion = getRemoteDbVersion(countryCode.toLowerCase());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            sharedPreferences.edit()
                    .putInt("stations_" + countryCode, newversion)
                    .apply();
        }catch (Exception e){

        }
    }

    /**
     * Stamps data_time, which starts isDataFresh's one-week window.
     */
    public static void recordDataTime(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long splashtime = System.currentTimeMillis();
            sharedPreferences.edit()
                    .putLong("data_time", splashtime)
                    .apply();
        }catch (Exception e){

        }
    }
}
