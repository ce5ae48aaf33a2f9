/*
 * Posts a fixed notification with hard-coded Chinese title and text each time WorkManager runs
 * this worker, using channel my_channel_id and notification id 1. Unlike the other workers here,
 * it does not reschedule itself, catch exceptions or go through NotificationChannels.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;

public class FmRadioWork extends Worker {

    public FmRadioWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Channels exist only from Android 8; below that the method does nothing and the builder
     * ignores the channel id. It uses IMPORTANCE_DEFAULT, where NotificationChannels uses
     * IMPORTANCE_LOW.
     */
    private void createChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "定时通知", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = App.instance.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showNotification() {
        String channelId = "my_channel_id";
        createChannel(channelId);
        // No content intent is set, so tapping the notification opens nothing.
        Notification builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle("定时通知")
                .setContentText("这是一条定时通知")
                .setSmallIcon(R.drawable.notification_logo)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Id 1 makes a later run replace this notification rather than add another.
        notificationManager.notify(1, builder);
    }

    @Override
    public ListenableWorker.Result doWork() {
        showNotification();
        return ListenableWorker.Result.success();
    }
}
