/*
 * Posts a recommendation notification naming a station, at most once every six hours. onCreate
 * compares the stored last_push time with now and either shows the notification or stops itself.
 * The name and link are read from preferences, and an empty value of either suppresses the
 * notification. After posting it logs two analytics events and records the new last_push time,
 * with each step inside a try block that swallows exceptions.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.notify.NotificationChannels;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public final class NotificationServicePerson extends Service {

    /**
     * Sole instance of the memberless Companion class, created when this class loads.
     */
    public static final Companion companion = new Companion();

    @Override
    public IBinder onBind(Intent intent) {
        return null; // Not used
    }

    @Override
    public void onCreate() {
        try {
            // Preferences are taken from App.instance rather than from this service's own context.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);

            super.onCreate();

            long lastPush = prefs.getLong("last_push", 0L);

            long currentTime = System.currentTimeMillis();
            // Example: with last_push at 0 the difference is the whole epoch time and passes; a
            // push 5 hours ago gives 18000000, below the limit, so the service stops.
            if ((currentTime - lastPush) >= 21600000) { // 21600000 ms = 21600 seconds = 6 hours
                showPersonNotification(prefs);
            } else {
                stopSelf();
            }
        } catch (Exception ignored) { }
    }

    private final void showPersonNotification(SharedPreferences prefs) {
        try {
            String link = prefs.getString("link_noti", "");
            String name = prefs.getString("name_noti", "");

            // Returning here leaves last_push unchanged, so the next creation checks again.
            if (TextUtils.isEmpty(link) || TextUtils.isEmpty(name))
                return;

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            NotificationChannels.companion.createChannel(this, "person_notify");

            Intent notificationIntent = new Intent(this, RadioAct.class);
            notificationIntent.putExtra("from_person", 1);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "person_notify")
                    .setSmallIcon(R.drawable.notification_logo)
                    .setContentTitle(App.instance.getResources().getString(R.string.person_notify))
                    .setContentText(App.instance.getResources().getString(R.string.person_notify_action) + " " + name)
                    .setContentIntent(PendingIntent.getActivity(this, 1314, notificationIntent, PendingIntent.FLAG_IMMUTABLE));

            Notification notification = builder.build();
            notification.flags = 16; // FLAG_AUTO_CANCEL
            // Id 4 matches NotificationService's daily notification, so posting here replaces it,
            // and NotificationToolsService cancels either one.
            notificationManager.notify(4, notification);

            Bundle bundle = new Bundle();
            bundle.putString("key_push", name);
            AdEventLogger.Companion.getInstance().logEventOnly("recommend_push_show", bundle);

            Bundle bundleb = new Bundle();
            bundleb.putString("key_push_newuser", name);
            // Same event name as above, but with a different bundle key and sent through the
            // new-user variant of the logger.
            AdEventLogger.Companion.getInstance().logEventIfNewUser("recommend_push_show", bundleb);

            // Written only after the notification is posted, and it starts the next six-hour wait.
            prefs.edit().putLong("last_push", System.currentTimeMillis()).apply();
        } catch (Exception ignored) { }
    }

    /**
     * Companion object equivalent to Java static
     */
    public static final class Companion {
        private Companion() {
            // Prevent instantiation
        }
    }
}
