/*
 * Creates the quiet notification channel that the daily and recommendation workers post to. It
 * does this through a companion object holding a single createChannel method.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationChannels {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every channel id gets the same visible name FmRadio and description, with lights and
         * vibration off; below API 26 the method does nothing. A second call with the same id does
         * not change the importance set when the channel was first created.
         */
        public final void createChannel(Context context, String channel) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(channel, "channel");
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(channel, "FmRadio", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("notify");
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // If no NotificationManager is returned, no channel is made and no error is
                // raised.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }
}
