/*
 * Intercepts nested scrolls and flings from a RecyclerView child, and the checks in
 * onNestedPreScroll and onNestedPreFling decide when this view moves first and takes the motion.
 * After one of its own flings, onScrollChanged watches each scroll step. It stops the inner
 * OverScroller, reached by reflection, once steps fall to 3 px or less or the position reaches
 * either end.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

/**
 * A NestedScrollView that scrolls and flings itself before a nested RecyclerView
 * while the list is at its top or this view is not yet at its bottom.
 */
public class RecyclerAwareNestedScrollView extends NestedScrollView {


    /**
     * Set by fling and cleared by onScrollChanged once the fling has been stopped.
     */
    public boolean pendingAbort = false;
    /**
     * Null when the reflective lookup fails, in which case onScrollChanged only clears the flag.
     */
    private OverScroller scroller;

    public RecyclerAwareNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerAwareNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = getOverScroller();
    }

    private static boolean isAtBottom(NestedScrollView scrollView) {
        return !scrollView.canScrollVertically(1);
    }

    /**
     * Needs a LinearLayoutManager (a GridLayoutManager is one). Returns true only when item 0 is
     * the first visible item and its top lies exactly at the list's top edge.
     */
    private static boolean isListAtTop(RecyclerView rv) {
        LinearLayoutManager llm = ((LinearLayoutManager) rv.getLayoutManager());
        return llm.findFirstVisibleItemPosition() == 0 &&
                llm.findViewByPosition(0).getTop() == 0;
    }

    // Reads the private scroller of NestedScrollView by reflection
    private OverScroller getOverScroller() {
        try {
            // For this class getSuperclass gives NestedScrollView, whose private field holds the
            // scroller, and any failure returns null.
            Field mScroller = getClass().getSuperclass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            return (OverScroller) mScroller.get(RecyclerAwareNestedScrollView.this);
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (getChildCount() > 0) {
            ViewCompat.postInvalidateOnAnimation(this);
            pendingAbort = true;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        RecyclerView rv = (RecyclerView) target;

        // A negative velocity with the list at its top, or a positive one while this view can
        // still scroll down, is handled here. Returning true keeps the RecyclerView from also
        // flinging.
        if (velocityY < 0 && isListAtTop(rv)
                || velocityY > 0 && !isAtBottom(this)) {
            fling((int) velocityY);
            return true;
        }

        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        RecyclerView rv = (RecyclerView) target;
        if (dy < 0 && isListAtTop(rv)
                || dy > 0 && !isAtBottom(this)) {
            // Reporting all of dy as consumed leaves nothing for the RecyclerView to scroll in
            // this step.
            scrollBy(0, dy);
            consumed[1] = dy;

        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pendingAbort) {
            // The fling goes on while each step exceeds 3 px and the position is neither 0 nor the
            // largest scroll, which is the child's height minus this view's height. For example, a
            // step from 400 to 402 stops it.
            if (Math.abs(t - oldt) > 3
                    && t != 0
                    && t != getChildAt(0).getMeasuredHeight() - getMeasuredHeight()) {
                return;
            }
            pendingAbort = false;
            if (scroller != null) {
                scroller.abortAnimation();
            }

        }

    }

}
