package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from the application context, so a toast outlives the screen that posts it.
 */
public class ToastHelper {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }
}
