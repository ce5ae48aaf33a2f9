/*
 * Logging helpers gated by DebugFlags.enabled; only the error path writes to the Android log,
 * under the tag passed in or the default adengine.
 */
package f.a.ads;

import android.util.Log;

public class AdLog {

    public static void logVerbose(Object message) {
        if (DebugFlags.enabled) {
            String.valueOf(message);
        }
    }

    public static void logVerboseTag(String tag, Object message) {
        if (DebugFlags.enabled) {
            String.valueOf(message);
        }
    }

    public static void logError(Object message) {
        if (DebugFlags.enabled) {
            // logErrorTag checks the flag again, so a direct call to it is gated the same way.
            logErrorTag("adengine", message);
        }
    }
    public static void logErrorTag(String tag, Object message) {
        if (DebugFlags.enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void logDebug(Object message) {
        if (DebugFlags.enabled) {
            logDebugTag("adengine", message);
        }
    }
    public static void logDebugTag(String tag, Object message) {
        if (DebugFlags.enabled) {
            String.valueOf(message);
        }
    }

}
