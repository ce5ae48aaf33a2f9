/*
 * Declares a single getView method for any object that can supply an Android View.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.view.View;

public interface ViewProvider {
    View getView();
}
