/*
 * Gives static post overloads that each fill the missing msg, obj or bundle with null and forward
 * to the four-argument post.
 */
package radio.fmradio.podcast.liveradio.radiostation.utils.EventBus;

import android.os.Bundle;

public class EventController {

    public static void post(int id) {
        post(id, null, null, null);
    }

    /**
     * A call such as post(id, null) is ambiguous between the Bundle and String overloads and will
     * not compile without a cast.
     */
    public static void post(int id, Bundle bundle) {
        post(id, null, null, bundle);
    }

    public static void post(int id, Object obj) {
        post(id, null, obj, null);
    }

    public static void post(int id, String msg) {
        post(id, msg, null, null);
    }

    public static void post(int id, String msg, Bundle bundle) {
        post(id, msg, null, bundle);
    }

    public static void post(int id, String msg, Object obj) {
        post(id, msg, obj, null);
    }

    // Events are not dispatched anywhere.
    public static void post(int id, String msg, Object obj, Bundle bundle) {
    }
}
