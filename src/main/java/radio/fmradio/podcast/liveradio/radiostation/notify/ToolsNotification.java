/*
 * Posts a notification with a custom four-button layout. Three buttons open RadioAct with
 * fromtools values 1 to 3, and one fires a service intent carrying value 4. On Android 8 and
 * later, showToolsNotification first returns early if a notification with id 4 is already active.
 * It then creates the FmRadioTools channel, builds the PendingIntents, binds them to the
 * notification_four RemoteViews and posts under id 4. Any exception is caught and ignored.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.util.PendingIntentFlags;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public class ToolsNotification {
    public static void showToolsNotification(Context context) {
        try {
            // The same id detects an existing notification, serves as the close button's request
            // code and is passed to notify, so these uses must stay equal.
            int NOTIFY_ID = 4;
            NotificationManager nm = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm = context.getSystemService(NotificationManager.class);
                // getActiveNotifications lists only this app's own notifications, so matching id 4
                // is enough to avoid posting twice.
                StatusBarNotification[] notifications = nm.getActiveNotifications();
                boolean isShowNt = false;

                for (StatusBarNotification sbn : notifications) {
                    if (sbn.getId() == NOTIFY_ID) {
                        isShowNt = true;
                        break;
                    }
                }

                if (isShowNt) {
                    return;
                }

                // IMPORTANCE_HIGH, unlike the low-importance channel the workers use.
                NotificationChannel channel = new NotificationChannel("FmRadioTools", "FmRadioTools", NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }

            //默认
            Intent homeActivityIntent = new Intent(context, RadioAct.class);
            homeActivityIntent.putExtra("fromtools", 1);

            homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request codes 1, 2 and 3 keep the three PendingIntents apart. Intents that differ
            // only in extras count as equal, so a shared code with FLAG_UPDATE_CURRENT would make
            // every button send the last fromtools value.
            PendingIntent homePendingIntent = PendingIntent.getActivity(context, 1, homeActivityIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            Intent playActivityIntent = new Intent(context, RadioAct.class);
            playActivityIntent.putExtra("fromtools", 2);

            playActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent playpendingIntent = PendingIntent.getActivity(context, 2, playActivityIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            //我喜欢
            Intent likeActivityIntent = new Intent(context, RadioAct.class);
            likeActivityIntent.putExtra("fromtools", 3);

            likeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent likependingIntent = PendingIntent.getActivity(context, 3, likeActivityIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            Intent closeIntent = new Intent().putExtra("fromtools", 4);
            closeIntent.setAction("notifitools.launcher.notify");
            closeIntent.setPackage(context.getPackageName());
            // An explicit action plus setPackage limits delivery to a component in this app;
            // getService means the close button starts a service, not an activity.
            PendingIntent closependingIntent = PendingIntent.getService(context, NOTIFY_ID, closeIntent, PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The custom view is built only on Android 8 and later, the same versions that
                // have the Notification.Builder constructor taking a channel id.
                RemoteViews toolsView = new RemoteViews(context.getPackageName(), R.layout.notification_four);
                toolsView.setOnClickPendingIntent(R.id.ivhome, homePendingIntent);
                toolsView.setOnClickPendingIntent(R.id.ivplay, playpendingIntent);
                toolsView.setOnClickPendingIntent(R.id.ivlike, likependingIntent);
                toolsView.setOnClickPendingIntent(R.id.ivclose, closependingIntent);
                // A tap on the body also fires the home intent, and auto-cancel removes the
                // notification on that tap.
                builder = new Notification.Builder(context, "FmRadioTools")
                        .setSmallIcon(R.drawable.notification_logo)
                        .setContentIntent(homePendingIntent)
                        .setCustomContentView(toolsView)
                        .setAutoCancel(true);
            }


            nm = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(NotificationManager.class) : null);
            nm.notify(NOTIFY_ID, builder.build());
        } catch (Exception unused) {
        }
    }
}
