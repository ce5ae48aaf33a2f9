/*
 * Draws rings that grow from the view's center and fade as they grow, redrawing every frame. Each
 * index in radii and alphas is one ring. onDraw paints every ring and grows each one by 1 px, with
 * a matching fade, until it reaches maxRadius. It starts a new ring when the newest reaches
 * spacing and drops the oldest while five or more exist.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StyleableAttrs;

public class WaveView extends View {


    private Paint paint;

    private boolean animating = true;
    private int spacing;
    private boolean filled;
    private int maxRadius;
    private int rippleColor;
    private float alphaStep;

    /**
     * Parallel lists, where index i in both describes the same ring, so entries are added and
     * removed in pairs.
     */
    private List<Float> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices follow the order of the WaveView styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.WaveView, defStyleAttr, 0);

        rippleColor = typedArray.getColor(2, ContextCompat.getColor(App.instance, R.color.red_ripple));
        spacing = typedArray.getInteger(1, 150);
        filled = typedArray.getBoolean(0, true);
        maxRadius = typedArray.getInteger(3, 150);

        typedArray.recycle();

        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
        }

        // Alpha falls linearly toward 0 at maxRadius. With the default 150, each pixel of radius
        // removes 1.7, so a ring at radius 75 gets alpha 127.
        alphaStep = (float) 255 / maxRadius;

        alphas.add(255);
        radii.add(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Requesting a new draw from inside onDraw keeps the animation running frame by frame.
        if (animating) {
            invalidate();
        }

        paint.setColor(rippleColor);
        for (int i = 0; i < radii.size(); i++) {

            int alpha = alphas.get(i);
            paint.setAlpha(alpha);

            float radius = radii.get(i);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

            if (radius < maxRadius) {
                // The alpha comes from the radius before it grows, so it trails the new radius by
                // one step.
                alphas.set(i, (int) (255 - radius * alphaStep));
                radii.set(i, radius + 1);
            }

        }

        if (radii.size() >= 5) {
            alphas.remove(0);
            radii.remove(0);
        }

        // Radii start at 0 and grow by 1 per frame, so with spacing 150 a new ring starts every
        // 150 frames.
        if (radii.get(radii.size() - 1) == spacing) {
            alphas.add(255);
            radii.add(0f);
        }
    }
}
