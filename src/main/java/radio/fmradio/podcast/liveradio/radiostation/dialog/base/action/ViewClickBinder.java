/*
 * A click listener that can attach a given listener to views and also clear listeners from them.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.view.View;

public interface ViewClickBinder extends View.OnClickListener {
    void setClickListeners(View.OnClickListener clickListener, View... clickableViews);

    void clearClicks(View... clickableViews);
}
