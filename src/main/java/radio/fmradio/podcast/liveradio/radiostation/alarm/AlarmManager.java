/*
 * Keeps an in-memory list of alarms that mirrors the stored JSON. The constructor loads it, and
 * each mutator changes an alarm, calls save, then schedule, so the system alarm follows the stored
 * state. schedule either cancels a disabled alarm or asks nextTime for the next ring and registers
 * one PendingIntent per alarm, keyed by its id. onAlarm is the way back in when an alarm fires,
 * and repeating alarms re-arm themselves there.
 */
package radio.fmradio.podcast.liveradio.radiostation.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.PendingIntentFlags;

/**
 * The app's alarms, kept as one JSON array in the default preferences under "alarms". Each enabled
 * alarm is scheduled with the system AlarmManager; at its time AlarmReceiver plays its station.
 * Days are 0 (Sunday) to 6 (Saturday), as in R.array.weekdays; an alarm without days rings once.
 */
public class AlarmManager {
    /**
     * Package-private so AlarmReceiver, in the same package, reads the id under the same key.
     */
    static final String EXTRA_ID = "alarm_id";
    private static final String KEY = "alarms";

    private final Context context;
    private final List<AlarmData> alarms = new ArrayList<>();

    public AlarmManager(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    /** The live list, in the order the alarms were added. */
    public List<AlarmData> getAlarms() {
        // Changes made through this returned list skip save and schedule.
        return alarms;
    }

    public void addAlarm(DataRadioStation station, int hour, int minute, ArrayList<Integer> days) {
        AlarmData alarm = new AlarmData();
        // Takes the largest id present, then adds one. For example, ids 1 and 4 give 5, and an
        // empty list gives 1. Ids freed below the maximum are not reused.
        for (AlarmData a : alarms) {
            alarm.id = Math.max(alarm.id, a.id);
        }
        alarm.id++;
        alarm.station = station;
        alarm.hour = hour;
        alarm.minute = minute;
        // Copied so later changes to the caller's list do not alter the alarm.
        alarm.days = new ArrayList<>(days);
        alarm.enabled = true;
        alarms.add(alarm);
        save();
        schedule(alarm);
    }

    public void removeAlarm(int id) {
        AlarmData alarm = find(id);
        if (alarm != null) {
            // cancel rebuilds the PendingIntent from the alarm id, which removes the pending
            // system alarm before the entry is dropped.
            cancel(alarm);
            alarms.remove(alarm);
            save();
        }
    }

    public void changeTime(int id, int hour, int minute) {
        AlarmData alarm = find(id);
        if (alarm != null) {
            alarm.hour = hour;
            alarm.minute = minute;
            save();
            // Rescheduling under the same request code replaces the earlier pending time.
            schedule(alarm);
        }
    }

    /** Adds the day to the alarm's days, or removes it when it is there. */
    public void changeWeekday(int id, int day) {
        AlarmData alarm = find(id);
        if (alarm != null) {
            // Integer.valueOf selects remove(Object), because remove(int) would treat day as an
            // index. For example, with days [1, 3], day 3 is removed, while day 5 is appended to
            // give [1, 3, 5].
            if (!alarm.days.remove(Integer.valueOf(day))) {
                alarm.days.add(day);
            }
            save();
            // If the last day was removed, the alarm becomes one-time and is scheduled for the
            // next matching clock time on any day.
            schedule(alarm);
        }
    }

    public void setEnabled(int id, boolean enabled) {
        AlarmData alarm = find(id);
        if (alarm != null) {
            alarm.enabled = enabled;
            save();
            // With enabled false, schedule cancels the system alarm instead.
            schedule(alarm);
        }
    }

    /** Schedules the alarm again if it is enabled (system alarms do not survive a reboot). */
    public void ensureScheduled(int id) {
        AlarmData alarm = find(id);
        if (alarm != null) {
            schedule(alarm);
        }
    }

    /**
     * Called by AlarmReceiver: schedules the next ring of a repeating alarm, switches a one-time
     * alarm off, and answers the station to play (null for an alarm gone or off).
     */
    DataRadioStation onAlarm(int id) {
        AlarmData alarm = find(id);
        if (alarm == null || !alarm.enabled) {
            return null;
        }
        // A one-time alarm is switched off and saved without scheduling. A repeating one is
        // scheduled again from the current time, which is past this ring, so the following
        // matching day is picked.
        if (alarm.days.isEmpty()) {
            alarm.enabled = false;
            save();
        } else {
            schedule(alarm);
        }
        return alarm.station;
    }

    /** The first time after now at the alarm's hour and minute on one of its days. */
    static long nextTime(AlarmData alarm, long now) {
        // Starts from today at hour:minute with seconds cleared, then moves ahead a day while that
        // time is not after now or falls on a day not in days. DAY_OF_WEEK runs 1 (Sunday) to 7,
        // so subtracting one gives 0 to 6. For example, at Monday 08:00 an alarm for 07:30 on day
        // 3 finds Monday already past and Tuesday as day 2, so Wednesday 07:30 is returned.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.getTimeInMillis() <= now
                || !(alarm.days.isEmpty() || alarm.days.contains(c.get(Calendar.DAY_OF_WEEK) - 1))) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    private AlarmData find(int id) {
        for (AlarmData a : alarms) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private PendingIntent pendingIntent(AlarmData alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_ID, alarm.id);
        // The alarm id is both the extra and the request code, so each alarm has its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extra of an existing one.
        return PendingIntent.getBroadcast(context, alarm.id, intent,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void schedule(AlarmData alarm) {
        if (!alarm.enabled) {
            cancel(alarm);
            return;
        }
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long at = nextTime(alarm, System.currentTimeMillis());
        PendingIntent pi = pendingIntent(alarm);
        // On API 31 and up without exact-alarm permission, an inexact alarm is set that may fire
        // late. Otherwise the exact call is used, allowed while idle from API 23.
        if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, at, pi);
        } else if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, at, pi);
        } else {
            am.setExact(android.app.AlarmManager.RTC_WAKEUP, at, pi);
        }
    }

    private void cancel(AlarmData alarm) {
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent(alarm));
    }

    private void load() {
        // A missing key reads as an empty array.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "[]");
        try {
            JSONArray array = new JSONArray(json);
            // A malformed entry throws out of the loop, so entries read before it stay loaded and
            // those after it are lost.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // The station is wrapped in a one-element array because decodeJson parses a list.
                // An entry whose station does not decode is skipped.
                List<DataRadioStation> station = DataRadioStation.decodeJson(
                        new JSONArray().put(o.getJSONObject("station")).toString(), true);
                if (station.isEmpty()) {
                    continue;
                }
                AlarmData alarm = new AlarmData();
                alarm.id = o.getInt("id");
                alarm.enabled = o.getBoolean("enabled");
                alarm.hour = o.getInt("hour");
                alarm.minute = o.getInt("minute");
                alarm.days = new ArrayList<>();
                JSONArray days = o.getJSONArray("days");
                for (int d = 0; d < days.length(); d++) {
                    alarm.days.add(days.getInt(d));
                }
                alarm.station = station.get(0);
                alarms.add(alarm);
            }
        } catch (JSONException e) {
            // a broken list starts empty
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (AlarmData a : alarms) {
                // Every alarm is written, disabled ones too, so load restores the whole list.
                array.put(new JSONObject()
                        .put("id", a.id)
                        .put("enabled", a.enabled)
                        .put("hour", a.hour)
                        .put("minute", a.minute)
                        .put("days", new JSONArray(a.days))
                        .put("station", a.station.toJson()));
            }
        } catch (JSONException e) {
            // On a JSON error nothing is stored, and the previously saved list stays as it was.
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // apply writes asynchronously, but the in-memory list is already current for callers.
        editor.putString(KEY, array.toString()).apply();
    }
}
