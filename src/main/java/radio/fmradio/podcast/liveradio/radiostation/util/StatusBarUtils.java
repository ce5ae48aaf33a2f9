/*
 * Switches the status bar icons between dark and light so they stay readable over a given
 * background color.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class StatusBarUtils {

    public static void setStatusBarLight(final Activity activity, int color) {
        // M = 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Luminance runs from 0 to 1. White gives 1.0 and sets the light-status-bar flag for
            // dark icons; black gives 0 and clears it.
            if (androidx.core.graphics.ColorUtils.calculateLuminance(color) >= 0.5) {//调用兼容方法
                activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) > 0) {
                activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
