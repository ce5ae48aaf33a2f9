/*
 * Static helpers for ViewClickBinder that attach one listener to many views or send clicks back to
 * the binder itself.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.view.View;

public final class ViewClickHelper {

    public static void setClickListeners(
            ViewClickBinder binder, View.OnClickListener listener, View... views) {
        // Each view gets the same listener, which replaces any listener it had before.
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public static void delegateClicks(ViewClickBinder binder, View... views) {
        // The binder is passed as the listener, so clicks on these views reach the binder's own
        // onClick.
        binder.setClickListeners(binder, views);
    }

    // Default click handling does nothing.
    public static void attach(ViewClickBinder binder, View v) {
    }
}
