/*
 * Hides the soft keyboard for a view's window, returning early for a null view or when the input
 * method manager reports no active input.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * Hides the soft keyboard.
 */

public class KeyboardUtils {
    public static void hideKeyboard(@Nullable View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
