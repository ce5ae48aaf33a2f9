package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.h_2;
import androidx.core.app.k_2;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.TimeZone;

import k.a0.d.g_2;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public final class FmNotificationWork extends Worker {
    public static final Companion companion = new Companion(null);

    public FmNotificationWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        k.a0.d.k_2.e(context, "context");
        k.a0.d.k_2.e(workerParams, "params");
    }

    /**
     * Posts the daily notification with a title chosen by weekday, then schedules the next run.
     * Any failure skips the rest of this block, including the rescheduling.
     */
    private final void showDailyNotification() {
        int titleId;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Any other value falls back to the
            // Tuesday title.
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

            k_2 notificationManager = k_2.d(getApplicationContext());
            k.a0.d.k_2.d(notificationManager, "from(applicationContext)");

            NotificationChannels.Companion companion = NotificationChannels.companion;
            Context applicationContext = this.getApplicationContext();
            k.a0.d.k_2.d(applicationContext, "applicationContext");
            // The channel must exist before posting on API 26+, so it is created first on every
            // run.
            companion.createChannel(applicationContext, "FmRadioLocal");

            Intent intentAction = new Intent(this.getApplicationContext(), RadioAct.class);
            intentAction.putExtra("from_daily", 1);

            intentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            h_2.d_2 builder = new h_2.d_2(this.getApplicationContext(), "FmRadioLocal")
                    .v(R.drawable.notification_logo)
                    .m(getApplicationContext().getString(titleId))
                    .l(getApplicationContext().getString(R.string.notify_desc))
                    .k(PendingIntent.getActivity(getApplicationContext(), 1313, intentAction, PendingIntent.FLAG_IMMUTABLE));
            k.a0.d.k_2.d(builder, "Builder(applicationConte\u2026ngIntent.FLAG_IMMUTABLE))");

            Notification build = builder.b();
            k.a0.d.k_2.d(build, "builder.build()");

            // Assignment replaces every flag set by the builder, leaving only auto-cancel.
            build.flags = Notification.FLAG_AUTO_CANCEL;
            // Id 2 means a new daily notification replaces the previous one instead of stacking.
            notificationManager.f(2, build);

            NotificationScheduler.createLocalWork();
        } catch (Exception e2) {
        }
        // Logging sits in its own try, so it runs even when showing the notification failed.
        try {
            if (App.instance != null) {
                AdEventLogger.Companion.getInstance().logEventAndNewUser("daily_notification_show");
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public ListenableWorker.a doWork() {
        // Always reports success, so WorkManager never retries this run.
        showDailyNotification();
        f.a.a.c_2.b("FmNotificationWork", "doWork");
        ListenableWorker.a result = ListenableWorker.a.e();
        k.a0.d.k_2.d(result, "success()");
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
