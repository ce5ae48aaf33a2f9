/*
 * Turns the horizontal ViewPager into a vertical one. The page transformer cancels each page's
 * normal sideways slide and moves it up or down instead. Touch events have their x and y swapped
 * before the stock horizontal drag logic sees them.
 */
package radio.fmradio.podcast.liveradio.radiostation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageTransformer();
    }

    private void initPageTransformer() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                // With position 0.5, translationX is -0.5 × width, which cancels the pager's
                // sideways offset, and translationY is 0.5 × height, so the page sits half a
                // screen lower.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            } else {
                view.setAlpha(0);
            }
        }
    }

    private MotionEvent rotateEvent(MotionEvent event) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        // Maps the vertical fraction of the view onto the horizontal axis and the horizontal
        // fraction onto the vertical axis, so a vertical drag reads as a horizontal one.
        float x = (event.getY() / height) * width;
        float y = (event.getX() / width) * height;
        event.setLocation(x, y);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(rotateEvent(event));
        // Swapping twice gives back the original coordinates, because the event is changed in
        // place and child views may still receive it after interception is checked.
        rotateEvent(event);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(rotateEvent(event));
    }

}
