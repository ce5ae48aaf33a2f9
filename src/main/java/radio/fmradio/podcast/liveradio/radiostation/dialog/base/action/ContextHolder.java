/*
 * Exposes the context and activity that an implementing component works within.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.app.Activity;
import android.content.Context;

public interface ContextHolder {
    Context getContext();

    Activity getActivity();
}
