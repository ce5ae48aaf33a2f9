package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.Context;

/**
 * Keeps the application context the service was started with.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
}
