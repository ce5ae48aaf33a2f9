/*
 * Posts one notification when the service is created, titled by the current day of the week, that
 * opens RadioAct with a from_daily extra, and then logs a show event. Posting and logging sit in
 * separate try blocks that swallow every exception, so logging still runs if posting fails.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.TimeZone;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.notify.NotificationChannels;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public final class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            showDailyNotification();
        } catch (Exception ignored) {}
    }

    private final void showDailyNotification() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            int titleRes;
            // DAY_OF_WEEK runs from 1 to 7 and six days are listed, so the default branch is
            // reached only on Tuesday.
            switch (dayOfWeek) {
                case Calendar.MONDAY -> titleRes = R.string.notify_mon_title;
                case Calendar.WEDNESDAY -> titleRes = R.string.notify_we_title;
                case Calendar.THURSDAY -> titleRes = R.string.notify_th_title;
                case Calendar.FRIDAY -> titleRes = R.string.notify_fr_title;
                case Calendar.SATURDAY -> titleRes = R.string.notify_sa_title;
                case Calendar.SUNDAY -> titleRes = R.string.notify_su_title;
                default -> titleRes = R.string.notify_tu_title;
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            // The channel is created before the builder uses its id, because on newer Android
            // versions a notification posted to a missing channel is not shown.
            NotificationChannels.companion.createChannel(this, "local_notify");

            Intent notificationIntent = new Intent(this, RadioAct.class);
            notificationIntent.putExtra("from_daily", 1);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "local_notify")
                    .setSmallIcon(R.drawable.notification_logo)
                    .setContentTitle(getString(titleRes))
                    .setContentText(getString(R.string.notify_desc))
                    .setContentIntent(PendingIntent.getActivity(this, 1313, notificationIntent, PendingIntent.FLAG_IMMUTABLE));

            Notification notification = builder.build();
            // Assignment replaces every flag the builder set, leaving auto-cancel as the only one.
            notification.flags = 16; // FLAG_AUTO_CANCEL
            // Id 4 is shared with NotificationServicePerson, so each replaces the other, and
            // NotificationToolsService cancels it.
            notificationManager.notify(4, notification);
        } catch (Exception ignored) { }

        try {
            // Logging is skipped when the application instance has not been set.
            if (App.instance != null) {
                AdEventLogger.Companion.getInstance().logEventAndNewUser("daily_notification_show");
            }
        } catch (Exception ignored) { }
    }
}
