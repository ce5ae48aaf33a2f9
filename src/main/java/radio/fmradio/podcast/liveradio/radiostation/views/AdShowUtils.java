/*
 * Keeps ad pacing state in the default SharedPreferences. The record* and mark* methods stamp the
 * current wall-clock time under fixed keys when an ad or app event happens. The query methods read
 * those stamps back to decide whether a splash, open, tab-change, play-entry or play-exit ad is
 * due. Most queries first ask is5IntervalTime, the shared gate that reports a quiet period while
 * any of four stamps is under 90 seconds old. Every method swallows exceptions, so a failed
 * recorder writes nothing and a failed query returns 0 or false. Two times count as the same day
 * when DateFormatter.formatDate gives them the same string.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import f.a.ads.AdLog;
import app.config.RemoteConfigHelper;
import app.ads.adapter.AdManager;

import com.almefen.commom.util.DateFormatter;

import radio.fmradio.podcast.liveradio.radiostation.App;

public class AdShowUtils {
    public static String TAG = "AdShowUtils";

    /**
     * Writes one timestamp to two keys. splash_time1 is read only by is5IntervalTime. splash_time
     * is also rewritten by recordOpenTime and drives isSplashAdDue.
     */
    public static void recordSplashTime(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long splashtime = System.currentTimeMillis();

            sharedPreferences.edit()
                    .putLong("splash_time1", splashtime)
                    .putLong("splash_time", splashtime)
                    .apply();
        }catch (Exception e){

        }
    }

    /**
     * Stamps play_inshow_time. That opens a 90-second quiet window in is5IntervalTime and a
     * 15-minute same-day block in isPlayEntryAdDue.
     */
    public static void recordPlayInTime(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long splashtime = System.currentTimeMillis();
            AdLog.logVerboseTag(TAG, "saveShowPlayInTime:"+splashtime);
            sharedPreferences.edit()
                    .putLong("play_inshow_time", splashtime)
                    .apply();
        }catch (Exception e){

        }
    }

    /**
     * adtype 1 also resets play_adtimes to 0, which sends getPlayExitAdType to its 3-minute time
     * check. Any other value only moves play_outshow_time.
     */
    public static void recordPlayOutTime(int adtype){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long splashtime = System.currentTimeMillis();
            if (adtype == 1){
                sharedPreferences.edit()
                        .putLong("play_outshow_time", splashtime)
                        .putInt("play_adtimes", 0)
                        .apply();
            }else{
                sharedPreferences.edit()
                        .putLong("play_outshow_time", splashtime)
                        .apply();
            }

        }catch (Exception e){

        }
    }

    /**
     * open_time feeds isOpenAdDue's 2-minute check. The same stamp also goes into splash_time, so
     * an open ad delays the next splash by isSplashAdDue's 2-minute spacing.
     */
    public static void recordOpenTime(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long splashtime = System.currentTimeMillis();

            sharedPreferences.edit()
                    .putLong("open_time", splashtime)
                    .putLong("splash_time", splashtime)
                    .apply();
        }catch (Exception e){

        }
    }

    /**
     * Keeps only the first start of each calendar day. The stored start_time is replaced only when
     * its formatted date differs from today's, so later starts on the same day leave it alone. A
     * missing value reads as 0.
     */
    public static void recordStartTime(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long timelong = sharedPreferences.getLong("start_time",0);
            long curtime = System.currentTimeMillis();
            String timestrst = DateFormatter.formatDate(timelong);
            String timestr = DateFormatter.formatDate(curtime);
            if (TextUtils.equals(timestrst,timestr) == false){
                sharedPreferences.edit()
                        .putLong("start_time", curtime)
                        .apply();
            }

        }catch (Exception e){

        }
    }

    /**
     * Uses the same once-per-day pattern as recordStartTime, for play_times_taday.
     * getTabChangeAdType offers tab-change ads only when this stamp is from today, so on a day
     * with no call here it returns 0.
     */
    public static void markPlayDay(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long timelong = sharedPreferences.getLong("play_times_taday",0);
            long curtime = System.currentTimeMillis();
            String timestrst = DateFormatter.formatDate(timelong);
            String timestr = DateFormatter.formatDate(curtime);
            if (TextUtils.equals(timestrst,timestr) == false){
                sharedPreferences.edit()
                        .putLong("play_times_taday", curtime)
                        .apply();
            }

        }catch (Exception e){

        }
    }

    /**
     * A primary ad, as judged by AdManager.isPrimaryAd, moves both tab_change_time and
     * tab_change_fbtime; any other ad moves only tab_change_fbtime. This keeps
     * getTabChangeAdType's 12-minute spacing for primary ads apart from its 3-minute spacing for
     * any ad. tab_change_time also feeds is5IntervalTime. tab_change_show_time keeps today's
     * formatted date, which getTabChangeAdType only logs.
     */
    public static void recordTabChange(String content){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            String timestrst = sharedPreferences.getString("tab_change_show_time","");
            long curtime = System.currentTimeMillis();
            String timestr = DateFormatter.formatDate(curtime);
            if (AdManager.isPrimaryAd(content) == true){
                sharedPreferences.edit()
                        .putLong("tab_change_time", curtime)
                        .putLong("tab_change_fbtime", curtime)
                        .putString("tab_change_show_time", timestr)
                        .apply();
            }else{
                sharedPreferences.edit()
                        .putLong("tab_change_fbtime", curtime)
                        .putString("tab_change_show_time", timestr)
                        .apply();

            }

        }catch (Exception e){

        }
    }


    /**
     * Returns 0 for no ad, 1 when a primary ad may show, and 2 when only a non-primary one may.
     * Example on a day markPlayDay has run: 13 minutes since tab_change_time and 4 since
     * tab_change_fbtime gives 1. With 5 and 4 minutes it gives 2. Any case where tab_change_fbtime
     * is under 3 minutes old gives 0.
     */
    public static int getTabChangeAdType(){
        try {
            if (is5IntervalTime()){
                return 0;
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            String timestrst = sharedPreferences.getString("tab_change_show_time","");
            long lasttime = sharedPreferences.getLong("play_times_taday",0);
            long curtime = System.currentTimeMillis();
            boolean isToday = false;
            int isShowAd = 0;
            String timestr = DateFormatter.formatDate(curtime);
            // If play_times_taday is from another day or was never set, isToday stays false and
            // the result is 0.
            if (TextUtils.equals(timestr,DateFormatter.formatDate(lasttime))){
                isToday = true;
            }
            if (isToday){
                lasttime = sharedPreferences.getLong("tab_change_time", 0);
                long fbtimelong = sharedPreferences.getLong("tab_change_fbtime", 0);
                if (curtime - lasttime >= 12*60000 && curtime - fbtimelong >= 3*60000){
                    isShowAd = 1;
                }else if (curtime - fbtimelong >= 3*60000){
                    isShowAd = 2;
                }
            }
            AdLog.logVerboseTag(TAG, "isTabChangeShowAd :"+isShowAd+",showtime:"+timestrst +",daytime:"+timestr);

            return isShowAd;
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * Unlike the other queries, this one does not consult is5IntervalTime. A remote ad_close
     * switch, an ad click today, or an unset rateus_show flag each block the ad. Otherwise
     * open_time must be at least 2 minutes (120000 ms) old; a missing open_time reads as 0 and
     * passes.
     */
    public static boolean isOpenAdDue() {
        try {
            boolean isAdClose = RemoteConfigHelper.getBoolean("ad_close");
            boolean isClickAd = RemoteConfigHelper.isClickedToday();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            boolean israteshow = sharedPreferences.getBoolean("rateus_show",false);
            AdLog.logDebugTag(TAG, " isAdClose " + isAdClose + ",isClickAd:" + isClickAd+",ratenow:"+israteshow);
            if (isAdClose || isClickAd || israteshow == false) {
                AdLog.logDebugTag(TAG, "isShowOpenAd:" + "isAdClose:" + isAdClose + ",isClickAd:" + isClickAd);
                return false;
            }
            long lasttime = sharedPreferences.getLong("open_time", 0);
            long curtime = System.currentTimeMillis();
            String timestr = DateFormatter.formatDate(lasttime);

            String curtimestr = DateFormatter.formatDate(curtime);
            boolean isShowOpenAd =false;
            if (curtime - lasttime >= 2*60000){
                isShowOpenAd = true;
            }
            AdLog.logDebugTag(TAG, "isShowOpenAd isShowOpenAd:" + isShowOpenAd+",lasttime:"+DateFormatter.formatTime(lasttime)+",nowtime:"+DateFormatter.formatTime(curtime));
            return isShowOpenAd;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Once splash_time exists, the 2-minute spacing is measured from it alone. While splash_time
     * is still 0, the method needs 2 minutes since start_time and then 2 minutes since open_time.
     * For example, start_time 5 minutes ago and open_time 1 minute ago still returns false.
     */
    public static boolean isSplashAdDue() {
        try {
            if (is5IntervalTime()){
                return false;
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long lasttime = sharedPreferences.getLong("splash_time",0);
            long openlasttime = sharedPreferences.getLong("open_time", 0);
            long startime = sharedPreferences.getLong("start_time",0);
            long curtime = System.currentTimeMillis();
            boolean isShowOpenAd =true;
            if (lasttime == 0){
                //第一次启动或者冷启动
                if (curtime - startime < 2*60000){
                    isShowOpenAd = false;
                }else if (curtime - openlasttime < 2*60000){
                    isShowOpenAd = false;
                }
            }else{
                if (curtime - lasttime < 2*60000){
                    isShowOpenAd = false;
                }
            }

            AdLog.logDebugTag(TAG, "isShowSplashAd:" + isShowOpenAd+",lasttime:"+DateFormatter.formatTime(lasttime)+",nowtime:"+DateFormatter.formatTime(curtime));
            return isShowOpenAd;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Besides the rate-us rule noted below, the method returns true while play_inshow_time,
     * splash_time1, tab_change_time or play_outshow_time is under 90 seconds old. The else-if
     * chain stops at the first recent stamp only so the log names which one matched. For example,
     * a tab change 30 s ago and nothing else recent returns true. An exception returns false,
     * which lets callers go on.
     */
    public static boolean is5IntervalTime(){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long playin = sharedPreferences.getLong("play_inshow_time",0);
            long sptime = sharedPreferences.getLong("splash_time1",0);
            long tabchange = sharedPreferences.getLong("tab_change_time",0);
            long playout = sharedPreferences.getLong("play_outshow_time",0);
            boolean israteshow = sharedPreferences.getBoolean("rateus_show",false);

            long curtime = System.currentTimeMillis();
            AdLog.logVerboseTag(TAG, "is5IntervalTime NOTTIME:"+curtime+",playin:"+playin+",sptime:"+sptime+",tabchange:"+tabchange+",playout:"+playout);
            // Until the rate-us prompt has been shown, the interval counts as not yet elapsed
            boolean is5 = true;
            if (israteshow){
                if (curtime - playin < 90000){
                    AdLog.logVerboseTag(TAG, "is5IntervalTime :playin IS is5Interval："+(curtime - playin));
                }else if (curtime - sptime < 90000){
                    AdLog.logVerboseTag(TAG, "is5IntervalTime :sptime IS is5Interval");
                }else if (curtime - tabchange < 90000){
                    AdLog.logVerboseTag(TAG, "is5IntervalTime :tabchange IS is5Interval");
                }else if (curtime - playout < 90000){
                    AdLog.logVerboseTag(TAG, "is5IntervalTime :playout IS is5Interval");
                }else{
                    is5 = false;
                }
            }
            AdLog.logVerboseTag(TAG, "is5IntervalTime :is5"+is5);
            return is5;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * The play-entry ad is blocked only when the last one was on the same formatted day and under
     * 15 minutes ago. A stamp that formats to a different day allows it, even with fewer than 15
     * minutes elapsed. A missing stamp reads as 0 and allows it too.
     */
    public static boolean isPlayEntryAdDue(){
        try {
            if (is5IntervalTime()){
                return false;
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            long curtime = System.currentTimeMillis();
            String timestr = DateFormatter.formatDate(curtime);
            long showplaytiime = sharedPreferences.getLong("play_inshow_time", 0);
            String adshowst = DateFormatter.formatDate(showplaytiime);

            boolean isplayentry = true;

            if (TextUtils.equals(adshowst,timestr) && curtime - showplaytiime < 15*60000){
                isplayentry = false;
            }
            AdLog.logVerboseTag(TAG, "isShowPlayEntryAd :"+isplayentry+",adshowst:"+adshowst +",daytime:"+timestr);

            return isplayentry;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Returns 0, 1 or 2. Inside a quiet window the result is 0. Otherwise a play_adtimes of
     * exactly 1 keeps the starting value 1. Any other count gives 2 when play_outshow_time is at
     * least 3 minutes old, else 0; for example, 4 minutes gives 2.
     */
    public static int getPlayExitAdType(){
        try {
            int isShowAd = 1;

            if (is5IntervalTime()){
                isShowAd = 0;
            }else{
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                sharedPreferences.getLong("play_times_taday",0);
                int clickAdTimes = sharedPreferences.getInt("play_adtimes", 0);
                if (clickAdTimes != 1){
                    long curtime = System.currentTimeMillis();
                    long showplaytiime = sharedPreferences.getLong("play_outshow_time", 0);
                    if (curtime - showplaytiime >= 3*60000){
                        isShowAd = 2;
                    }else {
                        isShowAd = 0;
                    }
                }
            }

            AdLog.logVerboseTag(TAG, "isShowPlayExitAd :"+isShowAd);
            return isShowAd;
        }catch (Exception e){

        }
        return 0;
    }
}
