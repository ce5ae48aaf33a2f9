/*
 * Removes the app's notification with id 4 as soon as the service is created, ignoring any
 * failure.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationToolsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            cancelNotification();
        } catch (Exception ignored) {
        }
    }

    private final void cancelNotification() {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Id 4 is used by both the daily and the recommendation notifications, so whichever is
            // showing is cleared.
            notificationManager.cancel(4);
        } catch (Exception ignored) {
        }
    }
}
