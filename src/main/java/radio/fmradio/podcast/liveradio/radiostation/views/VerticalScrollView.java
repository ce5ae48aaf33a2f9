/*
 * Keeps a chosen section pinned at the top while content scrolls past it, and lets horizontal
 * drags reach child views. onLayout finds the first child of the inner LinearLayout tagged
 * "fmradio". dispatchDraw redraws that child at the top edge once the scroll offset reaches its
 * top. On every draw, dispatchDraw also tells the listener whether the pinned copy is shown or
 * hidden.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import radio.fmradio.podcast.liveradio.radiostation.App;

public class VerticalScrollView extends NestedScrollView {

    public interface FixHeadListener {
        void onFixHeadShow();

        void onFixHeadHide();
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until a tagged child is found, and while null no pinning or listener calls happen.
     */
    View stickyView;

    private FixHeadListener fixHeadListener;

    /**
     * The touch-down position; MOVE measures its total distance from this point, not from the
     * previous event.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    private void notifyFixHeadShown() {
        if (fixHeadListener != null) {
            fixHeadListener.onFixHeadShow();
        }
    }

    private void notifyFixHeadHidden() {
        if (fixHeadListener != null) {
            fixHeadListener.onFixHeadHide();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (stickyView != null) {
            // Translating by the scroll offset moves the origin to the visible top edge, and the
            // clip limits drawing to the child's own size, so the child appears fixed there.
            if (getScrollY() >= stickyView.getTop()) {
                // Called on each draw pass while the section is pinned, not only when that
                // changes, so listeners see repeated calls.
                notifyFixHeadShown();
                canvas.save();
                canvas.translate(0, getScrollY());

                canvas.clipRect(0, 0, stickyView.getWidth(), stickyView.getHeight());
                stickyView.draw(canvas);
                canvas.restore();

                // The flag is saved in preferences, so "SCRO" is appended only the first time the
                // section is pinned across runs.
                if (!App.preferences.getBoolean("scrolled", false)) {
                    App.countryLog.append("SCRO");
                    App.preferences.edit().putBoolean("scrolled", true).apply();
                }

            } else {
                notifyFixHeadHidden();
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // check if we are moving horizontally
                if (Math.abs(x - lastTouchX) > Math.abs(y - lastTouchY)) {
                    return false; // do not intercept, so the child can handle the horizontal move
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Searches only on layouts that change bounds, and the cast needs the single child to be a
        // LinearLayout.
        if (changed) {
            LinearLayout vg = (LinearLayout) getChildAt(0);
            if (vg != null) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    if (vg.getChildAt(i).getTag() != null && ((String) vg.getChildAt(i).getTag()).equals("fmradio")) {
                        stickyView = vg.getChildAt(i);
                        break;
                    }
                }
            }
        }
    }

    public void setFixHeadListener(FixHeadListener l) {
        fixHeadListener = l;
    }
}
