/*
 * Picks Intent and PendingIntent flag sets by API level, so callers need no version checks of
 * their own.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

public class PendingIntentFlags {
    public static int getActivityFlags() {
        return Build.VERSION.SDK_INT >= 30 ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK : Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    public static int withImmutableFlag(int flag) {
        // For example, FLAG_UPDATE_CURRENT on API 23 or later comes back OR-ed with
        // FLAG_IMMUTABLE; below 23 it comes back unchanged.
        return Build.VERSION.SDK_INT >= 23 ? flag | PendingIntent.FLAG_IMMUTABLE : flag;
    }

    public static int getUpdateFlag() {
        return Build.VERSION.SDK_INT >= 26 ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
