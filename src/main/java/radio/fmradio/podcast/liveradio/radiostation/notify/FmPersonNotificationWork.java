/*
 * Shows a recommendation notification for a named item, at most once every six hours, and then
 * queues the next run with the same inputs. WorkManager passes name, link, iconurl, notificationid
 * and hour as input data. doWork compares the current time with last_push in the default
 * SharedPreferences, calls showPersonNotification when enough time has passed, then calls
 * NotificationScheduler.createPersonWork. showPersonNotification writes last_push after posting,
 * and that timestamp is the state that throttles later runs. Both methods catch exceptions, and
 * doWork returns success whenever it returns.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import f.a.ads.AdLog;
import kotlin.jvm.internal.DefaultConstructorMarker;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.util.PendingIntentFlags;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public final class FmPersonNotificationWork extends Worker {
    public static final Companion companion = new Companion(null);

    public FmPersonNotificationWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workerParams, "params");
    }

    private final void showPersonNotification(String personName, String personLink, String personIconUrl, String notificationId) {
        try {
            String log = "NotificationServicePerson name:" + personName + ",link:" + personLink;
            // Both name and link must be non-empty, so null or an empty string ends the method
            // before any notification, event or timestamp.
            if (TextUtils.isEmpty(personLink) || TextUtils.isEmpty(personName)) {
                return;
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(notificationManager, "from(applicationContext)");

            NotificationChannels.Companion companion = NotificationChannels.companion;
            Context applicationContext = getApplicationContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            // The channel has to exist on Android 8 and later before notify posts anything.
            companion.createChannel(applicationContext, "FmRadioPerson");

            Intent intentAction = new Intent(this.getApplicationContext(), RadioAct.class);
            intentAction.putExtra("from_person", 1);
            // RadioAct receives the notificationId together with the from_person marker.
            intentAction.putExtra("notificationid", notificationId);

            intentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Title and text come from App.instance resources, and the text is
            // person_notify_action, one space, then the name. The request code Math.floorDiv(100,
            // 1000) is 0. With FLAG_UPDATE_CURRENT, a later run reuses the existing PendingIntent
            // and refreshes its extras, so a tap carries the newest notificationid.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "FmRadioPerson")
                    .setSmallIcon(R.drawable.notification_logo)
                    .setContentTitle(App.instance.getResources().getString(R.string.person_notify))
                    .setContentText(App.instance.getResources().getString(R.string.person_notify_action) + " " + personName)
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), Math.floorDiv(100, 1000), intentAction, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(builder, "Builder(applicationConte\u2026ent.FLAG_UPDATE_CURRENT))");
            Notification build = builder.build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(build, "builder.build()");

            // Assignment replaces all builder flags with auto-cancel only.
            build.flags = Notification.FLAG_AUTO_CANCEL;
            // Id 3 makes a new recommendation replace one that is still shown.
            notificationManager.notify(3, build);

            Bundle theBundle = new Bundle();
            theBundle.putString("key_push", personName);
            // The same event name is logged twice: once for all users under key_push, and once
            // through logEventIfNewUser under key_push_newuser, each with the name.
            AdEventLogger.Companion.getInstance().logEventOnly("recommend_push_show", theBundle);

            Bundle theBundle2 = new Bundle();
            theBundle2.putString("key_push_newuser", personName);
            AdEventLogger.Companion.getInstance().logEventIfNewUser("recommend_push_show", theBundle2);
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.instance);
            // This is written only after a post succeeds, and doWork reads it to hold back the
            // next notification. apply writes in the background.
            preferences.edit().putLong("last_push", System.currentTimeMillis()).apply();
        } catch (Exception unused) {
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.instance);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(App.instance)");
            // A missing last_push reads as 0, so the first run always passes the six-hour check.
            long lastPushTime = preferences.getLong("last_push", 0);
            String name = this.getInputData().getString("name");
            String link = this.getInputData().getString("link");
            String iconUrl = this.getInputData().getString("iconurl");
            String notificationId = this.getInputData().getString("notificationid");
            // hour defaults to 0 when absent and is only passed on to the rescheduling call.
            int hour = this.getInputData().getInt("hour", 0);

            // 21600000 ms is 6 hours. For example, after a push at 08:00, runs before 14:00 show
            // nothing but still reschedule.
            if (System.currentTimeMillis() - lastPushTime >= 21600000L) {
                // Each of these throws on null; the catch below logs it, and createPersonWork is
                // skipped for this run.
                kotlin.jvm.internal.Intrinsics.checkNotNull(name);
                kotlin.jvm.internal.Intrinsics.checkNotNull(link);
                kotlin.jvm.internal.Intrinsics.checkNotNull(notificationId);
                showPersonNotification(name, link, iconUrl, notificationId);
            }

            // Runs whether or not a notification was shown, so a throttled run still queues the
            // next one.
            NotificationScheduler.createPersonWork(notificationId, name, link, iconUrl, hour);
        } catch (Exception e) {
            AdLog.logVerboseTag("FmPersonNotificationWork", kotlin.jvm.internal.Intrinsics.stringPlus("doWork", e));
        }
        AdLog.logVerboseTag("FmPersonNotificationWork", "doWork");
        // Success is returned even after a caught exception, so WorkManager does not retry the
        // run.
        ListenableWorker.Result result = ListenableWorker.Result.success();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "success()");
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
