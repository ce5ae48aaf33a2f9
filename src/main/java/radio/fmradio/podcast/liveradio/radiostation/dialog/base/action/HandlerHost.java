/*
 * A contract for objects that post and cancel runnables, where all implementations share one
 * handler bound to the main looper.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.os.Handler;
import android.os.Looper;

public interface HandlerHost {
    Handler handler = new Handler(Looper.getMainLooper());

    boolean postDelayed(Runnable r, long delayMillis);

    boolean postAt(Runnable r, long uptimeMillis);

    void cancelCallbacks();
}
