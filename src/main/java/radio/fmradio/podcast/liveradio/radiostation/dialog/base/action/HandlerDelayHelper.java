/*
 * Static helpers that schedule and cancel runnables on the main-looper handler shared through
 * HandlerHost. The host object is used as the token, so all of a host's pending runnables can be
 * removed together.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.os.SystemClock;

public final class HandlerDelayHelper {

    public static boolean postRunnableDelayed(HandlerHost host, Runnable r, long delayMillis) {
        // A negative delay is clamped to zero, so the runnable is scheduled for the current
        // uptime.
        delayMillis = delayMillis < 0 ? 0 : delayMillis;
        return host.postAt(r, SystemClock.uptimeMillis() + delayMillis);
    }

    public static boolean postRunnableAt(HandlerHost host, Runnable r, long uptimeMillis) {
        return HandlerHost.handler.postAtTime(r, host, uptimeMillis);
    }

    public static void cancelPending(HandlerHost host) {
        HandlerHost.handler.removeCallbacksAndMessages(host);
    }
}
