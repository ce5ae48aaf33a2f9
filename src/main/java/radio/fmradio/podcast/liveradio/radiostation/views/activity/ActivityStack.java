/*
 * Keeps a static list of weak activity references in the order they were pushed. peek returns the
 * activity behind the last entry, or null if the list is empty or that activity has been
 * collected.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityStack {

    public static ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static void push(WeakReference<Activity> reference) {
        activities.add(reference);
    }

    public static Activity peek() {
        if (activities.isEmpty()) {
            return null;
        }

        return ActivityStack.activities.get(ActivityStack.activities.size() - 1).get();
    }

    /**
     * WeakReference does not override equals, so this only removes an entry when given the same
     * reference object that was pushed.
     */
    public static void remove(WeakReference<Activity> reference) {
        activities.remove(reference);
    }
}
