/*
 * Shows a heart icon in a frame that also holds a circle view and a dots view, and flips a liked
 * state on each click. A click reports the new state to the listener and picks the icon through
 * setChecked. Only when the new state is checked does it play a burst of circle, star-scale and
 * dots animations; unchecking just hides the dots. onTouchEvent shrinks the icon on press and
 * fires the click only when the finger lifts inside the view. setChecked on its own changes the
 * icon without animating or notifying.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class LikeButtonView extends FrameLayout implements View.OnClickListener {

    public interface OnLikeListener {
        void onChecked(boolean like);
    }

    /**
     * Set once in init from the inflated layout, and every animation below targets these three
     * views.
     */
    CircleView circleView;
    ImageView starImage;
    DotsView dotsView;

    private boolean checked;
    /**
     * Holds the running burst so the next click can cancel it before a new one starts.
     */
    private AnimatorSet animatorSet;
    OnLikeListener listener;

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator =
            new AccelerateDecelerateInterpolator();
    /**
     * A tension of 4 makes the star grow past full size before it settles, which gives a stronger
     * pop than the default tension of 2.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    /**
     * When true, setChecked picks the grey or black heart drawables, chosen by theme, instead of
     * the default pair.
     */
    private boolean greyIcon = false;

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Passing true attaches the inflated views as children of this frame, which lets the
        // findViewById calls below reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_like_button, this, true);

        circleView = (CircleView) findViewById(R.id.vCircle);
        dotsView = (DotsView) findViewById(R.id.vDotsView);
        starImage = (ImageView) findViewById(R.id.ivStar);

        // The view listens to its own clicks, and onTouchEvent calls performClick, which leads
        // here.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener is called, so the listener receives the new
        // value, for example true on the first click.
        checked = !checked;
        listener.onChecked(checked);

        starImage.setImageResource(checked ? R.drawable.ic_baseline_favorite_solide_24 : R.drawable.ic_baseline_favorite_white_24);
        // Cancelling fires the previous burst's cancel listener, which resets the circles and dots
        // and restores the star to full scale before the new state is drawn.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        // Picks the icon again under the greyIcon and theme rules, which replaces the image set
        // just above when greyIcon is true.
        setChecked(checked);

        if (checked) {
            dotsView.setVisibility(View.VISIBLE);
            // Stops the scale-back animation that ACTION_UP started just before performClick, so
            // it cannot fight the reset to scale 0 and the burst animators below.
            starImage.animate().cancel();
            starImage.setScaleX(0);
            starImage.setScaleY(0);
            circleView.setInnerCircleRadiusProgress(0);
            circleView.setOuterCircleRadiusProgress(0);
            dotsView.setCurrentProgress(0);

            // All animators start together and are offset by start delays. The outer circle runs
            // 0–250 ms, the inner circle 200–400 ms, the star 250–600 ms and the dots 50–950 ms,
            // so the whole burst lasts 950 ms.
            animatorSet = new AnimatorSet();

            ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(circleView, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
            outerCircleAnimator.setDuration(250);
            outerCircleAnimator.setInterpolator(decelerateInterpolator);

            ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(circleView, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
            innerCircleAnimator.setDuration(200);
            innerCircleAnimator.setStartDelay(200);
            innerCircleAnimator.setInterpolator(decelerateInterpolator);

            ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(starImage, ImageView.SCALE_Y, 0.2f, 1f);
            starScaleYAnimator.setDuration(350);
            starScaleYAnimator.setStartDelay(250);
            starScaleYAnimator.setInterpolator(overshootInterpolator);

            ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(starImage, ImageView.SCALE_X, 0.2f, 1f);
            starScaleXAnimator.setDuration(350);
            starScaleXAnimator.setStartDelay(250);
            starScaleXAnimator.setInterpolator(overshootInterpolator);

            ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(dotsView, DotsView.DOTS_PROGRESS, 0, 1);
            dotsAnimator.setDuration(900);
            dotsAnimator.setStartDelay(50);
            dotsAnimator.setInterpolator(accelerateDecelerateInterpolator);

            animatorSet.playTogether(
                    outerCircleAnimator,
                    innerCircleAnimator,
                    starScaleYAnimator,
                    starScaleXAnimator,
                    dotsAnimator
            );

            // Only a cancel resets the views; a burst that ends normally leaves each animated
            // property at its final value of 1.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    circleView.setInnerCircleRadiusProgress(0);
                    circleView.setOuterCircleRadiusProgress(0);
                    dotsView.setCurrentProgress(0);
                    starImage.setScaleX(1);
                    starImage.setScaleY(1);
                }
            });

            animatorSet.start();
        } else {
            dotsView.setVisibility(GONE);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the whole gesture coming to this view, so the
        // press, move and release cases below all see it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                starImage.animate().scaleX(0.7f).scaleY(0.7f).setDuration(150).setInterpolator(decelerateInterpolator);
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // The strict comparisons count a point exactly on an edge as outside. Moving off
                // the view clears the pressed state, so lifting the finger there does not click.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                starImage.animate().scaleX(1).scaleY(1).setInterpolator(decelerateInterpolator);
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                starImage.animate().scaleX(1).scaleY(1).setInterpolator(decelerateInterpolator);
                // A click fires only if the pointer was still inside at release, but the
                // scale-back animation runs either way.
                if (isPressed()) {
                    performClick();
                    setPressed(false);
                }
                break;
        }
        return true;
    }

    /**
     * Stores the state and picks the icon. Without greyIcon it uses the solide or white drawable.
     * With greyIcon it uses the solide_black drawable on a light theme or solide_grey on a dark
     * theme when checked, and the grey drawable when not.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (greyIcon) {
            if (!ThemeUtils.isDarkTheme(getContext())) {
                starImage.setImageResource(this.checked ? R.drawable.ic_baseline_favorite_solide_black_24 : R.drawable.ic_baseline_favorite_grey_24);
            } else {
                starImage.setImageResource(this.checked ? R.drawable.ic_baseline_favorite_solide_grey_24 : R.drawable.ic_baseline_favorite_grey_24);
            }
        } else {
            starImage.setImageResource(checked ? R.drawable.ic_baseline_favorite_solide_24 : R.drawable.ic_baseline_favorite_white_24);
        }
    }

    /**
     * Takes effect at the next setChecked or click; the icon shown now is not changed here.
     */
    public void setGreyIcon(boolean greyIcon) {
        this.greyIcon = greyIcon;
    }

    /**
     * Must be set before the first click, because onClick calls the listener without a null check.
     */
    public void setListener(OnLikeListener listener) {
        this.listener = listener;
    }

}
