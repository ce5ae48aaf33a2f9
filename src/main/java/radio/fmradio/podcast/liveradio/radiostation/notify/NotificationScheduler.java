/*
 * Schedules two kinds of one-shot WorkManager jobs: a general local notification handled by
 * FmNotificationWork, and per-item notifications handled by FmPersonNotificationWork. Each job is
 * enqueued as unique work with REPLACE, so scheduling again under the same name drops the pending
 * request and restarts the wait. The wait is the gap from now to the start of a whole hour on the
 * device clock, moved to the next day when that hour has passed. The general job takes its hour
 * from the stored country code, while the per-item job takes it from the caller. Both read
 * App.instance, so the application object must exist before either method is called.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import f.a.ads.AdLog;
import radio.fmradio.podcast.liveradio.radiostation.App;

public class NotificationScheduler {

    public static String logTag = "RadioWorkUtils";
    private static final String LOCAL_NOTIFY_WORK_TAG = "alarm.launcher.notify.local";


    /**
     * The delay is recomputed on each call, so repeated calls always leave exactly one pending
     * general job, aimed at the next target hour.
     */
    public static void createLocalWork() {

        AdLog.logVerboseTag(logTag, "createLocalWork");
        // start the work only when the following conditions are met
        WorkManager workManager = WorkManager.getInstance(App.instance);
        Constraints constraints;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraints = new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .build();
        } else {
            constraints = new Constraints.Builder()
                    .setRequiresCharging(false)
                    .build();
        }

        OneTimeWorkRequest periodicTimeRequest = new OneTimeWorkRequest.Builder(FmNotificationWork.class)
                .setConstraints(constraints)
                .addTag(LOCAL_NOTIFY_WORK_TAG)
                .setInitialDelay(getInitialDelay(), TimeUnit.MILLISECONDS)
                .build();

        workManager.enqueueUniqueWork(LOCAL_NOTIFY_WORK_TAG,
                ExistingWorkPolicy.REPLACE, periodicTimeRequest);
    }



    /**
     * id, name, link and iconUrl pass through untouched as worker input. name+link is both the tag
     * and the unique work name, so two items with equal name and link share one slot, and the
     * later call wins.
     */
    public static void createPersonWork(String id,String name, String link, String iconUrl, int hour) {
        AdLog.logVerboseTag(logTag, "createPersonWork");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());


        long nowtime = System.currentTimeMillis();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());

        int curr_hour = hour;
        // Fires one hour ahead of the requested hour, so hour 9 sets 08:00. Hours 0 and 1 are kept
        // unchanged, so hour 1 fires at 01:00 rather than 00:00.
        if (hour >= 2) {
            curr_hour = hour - 1;
            calendar.set(Calendar.HOUR_OF_DAY, curr_hour);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        }



        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // If that moment has already gone (for example 08:00 requested at 10:15), the same time
        // tomorrow is used so the delay is not negative.
        if (nowtime > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DATE,1);

        }

        // start the work only when the following conditions are met
        WorkManager workManager = WorkManager.getInstance(App.instance);
        Constraints constraints;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraints = new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .build();
        } else {
            constraints = new Constraints.Builder()
                    .setRequiresCharging(false)
                    .build();
        }

        Data inputData = new Data.Builder()
                .putString("name",name)
                .putInt("hour",hour)
                .putString("link",link)
                .putString("iconurl",iconUrl)
                .putString("notificationid",id)
                .build();
        // Measured against a fresh clock read, so this is a few milliseconds shorter than the gap
        // from nowtime.
        long delay = calendar.getTimeInMillis() - System.currentTimeMillis();
        OneTimeWorkRequest periodicTimeRequest = new OneTimeWorkRequest.Builder(FmPersonNotificationWork.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                    .addTag(name + link)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .build();
        AdLog.logVerboseTag(logTag, "createPersonWork hour:");

        workManager.enqueueUniqueWork(name + link,
                ExistingWorkPolicy.REPLACE, periodicTimeRequest);


    }

    /**
     * Returns the milliseconds from now until the start of the target hour. For example, at 10:30
     * with country code "br", the target is 17:00 today and the result is 23,400,000.
     */
    private static long getInitialDelay() {
        AdLog.logVerboseTag(logTag, "getInitialDelay");
        long nowtime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowtime);
        calendar.setTimeZone(TimeZone.getDefault());

        int hour;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        String countrycode = preferences.getString("country_code", "");
        // The codes are compared case-insensitively. A missing, empty or unlisted code falls back
        // to 12:00.
        if (!TextUtils.isEmpty(countrycode)) {
            if ("id".equalsIgnoreCase(countrycode) || "ph".equalsIgnoreCase(countrycode)
                    || "it".equalsIgnoreCase(countrycode) || "fr".equalsIgnoreCase(countrycode)
                    || "th".equalsIgnoreCase(countrycode) || "tn".equalsIgnoreCase(countrycode)
                    || "de".equalsIgnoreCase(countrycode) || "tw".equalsIgnoreCase(countrycode)
            ) {
                hour = 8;
            } else if ("br".equalsIgnoreCase(countrycode)
            ) {
                hour = 17;
            } else if ("ir".equalsIgnoreCase(countrycode)) {
                hour = 9;
            } else if ("es".equalsIgnoreCase(countrycode) || "ao".equalsIgnoreCase(countrycode)
                    || "za".equalsIgnoreCase(countrycode)) {
                hour = 18;
            } else {
                hour = 12;
            }
        } else {
            hour = 12;
        }
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowDate = calendar.get(Calendar.DATE);
        // An equal hour also rolls over: at 12:05 with target 12, the next firing is tomorrow at
        // 12:00, about 86,100,000 ms away. Calendar from getInstance is lenient, so a DATE past
        // the month's end rolls into the next month.
        if (hour <= nowHour) {
            nowDate = nowDate + 1;
            calendar.set(Calendar.DATE, nowDate);

        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long test = (calendar.getTimeInMillis() - nowtime);

        // Whole hours, truncated, used only in the log line.
        int realHour = (int) (test / 1000 / 60 / 60);

        AdLog.logVerboseTag(logTag, "getInitialDelay hour:" + realHour + ",test:" + (test) + "nowHour:" + nowHour);
        return test;


    }
}
