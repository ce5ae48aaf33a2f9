/*
 * Posts one daily reminder notification whose title depends on the current weekday, then asks
 * NotificationScheduler to queue the next run and logs a show event. WorkManager calls doWork,
 * which runs showDailyNotification and returns success whenever it returns. The notification steps
 * and the rescheduling share one try block, so an exception anywhere before createLocalWork also
 * skips the rescheduling. The event logging sits in its own try block and runs either way.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.TimeZone;

import f.a.ads.AdLog;
import kotlin.jvm.internal.DefaultConstructorMarker;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public final class FmNotificationWork extends Worker {
    public static final Companion companion = new Companion(null);

    public FmNotificationWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workerParams, "params");
    }

    private final void showDailyNotification() {
        int titleId;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            // Day numbers follow Calendar, where 1 is Sunday and 7 is Saturday; for example a
            // Wednesday gives 4 and picks notify_we_title. The default shares the Tuesday branch,
            // so titleId is assigned for any value.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    titleId = R.string.notify_su_title;
                    break;
                case 2:
                    titleId = R.string.notify_mon_title;
                    break;
                case 3:
                default:
                    titleId = R.string.notify_tu_title;
                    break;
                case 4:
                    titleId = R.string.notify_we_title;
                    break;
                case 5:
                    titleId = R.string.notify_th_title;
                    break;
                case 6:
                    titleId = R.string.notify_fr_title;
                    break;
                case 7:
                    titleId = R.string.notify_sa_title;
                    break;
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(notificationManager, "from(applicationContext)");

            NotificationChannels.Companion companion = NotificationChannels.companion;
            Context applicationContext = this.getApplicationContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            // On Android 8 and later the channel must exist before notify or nothing is shown;
            // repeat calls with the same id do not create a second channel.
            companion.createChannel(applicationContext, "FmRadioLocal");

            Intent intentAction = new Intent(this.getApplicationContext(), RadioAct.class);
            // Marks this launch of RadioAct as coming from the daily reminder.
            intentAction.putExtra("from_daily", 1);

            intentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The PendingIntent is immutable, so its intent and extras cannot be changed by the
            // party that fires it; request code 1313 keeps it apart from the other RadioAct
            // PendingIntents that differ only in extras.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "FmRadioLocal")
                    .setSmallIcon(R.drawable.notification_logo)
                    .setContentTitle(getApplicationContext().getString(titleId))
                    .setContentText(getApplicationContext().getString(R.string.notify_desc))
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 1313, intentAction, PendingIntent.FLAG_IMMUTABLE));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(builder, "Builder(applicationConte\u2026ngIntent.FLAG_IMMUTABLE))");

            Notification build = builder.build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(build, "builder.build()");

            // Plain assignment replaces every flag the builder set with auto-cancel alone, so
            // tapping the notification removes it.
            build.flags = Notification.FLAG_AUTO_CANCEL;
            // Id 2 makes each run replace the previous daily notification instead of stacking a
            // new one; the other notifications here use ids 1, 3 and 4.
            notificationManager.notify(2, build);

            // Comes after notify, so a run that throws while building or posting does not queue
            // the next one.
            NotificationScheduler.createLocalWork();
        } catch (Exception e2) {
        }
        try {
            // Logging is skipped while the App singleton is not set.
            if (App.instance != null) {
                AdEventLogger.Companion.getInstance().logEventAndNewUser("daily_notification_show");
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        showDailyNotification();
        AdLog.logVerboseTag("FmNotificationWork", "doWork");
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
