/*
 * Draws a scrolling bar graph of audio amplitudes. addAmplitude stores each sample's absolute
 * value in a list of about width/space entries, dropping the oldest when full. It requests a
 * redraw at most once per invalidateTime milliseconds. onDraw moves the origin to the vertical
 * middle and draws a base line there, then one vertical line per sample scaled against
 * maxAmplitude. maxAmplitude rises with louder samples unless setMaxConstant(true) holds it.
 * onSizeChanged sets the width and height used both for the list length and for scaling.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.StyleableAttrs;

public class WaveVoiceView extends View {

    private ArrayList<Short> amplitudes = new ArrayList<>();
    /**
     * Scale reference: a sample equal to this value reaches the top and bottom edges.
     */
    private short maxAmplitude = 300;

    private float width;
    private float height;
    private float space = 2;
    /**
     * Time in milliseconds of the last redraw request made by addAmplitude.
     */
    private long lastInvalidateTime;

    // Attributes
    private int waveColor = Color.BLACK;
    private int baseLineColor = Color.BLACK;
    private float waveStrokeWidth = 1;
    private int invalidateTime = 10;
    private boolean maxConstant = false;

    // Paints
    private Paint wavePaint;
    private Paint baseLinePaint;


    public WaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);
    }

    private void drawBaseLine(Canvas canvas) {
        // Drawn at y 0, which onDraw has already moved to the view's vertical middle.
        canvas.drawLine(0, 0, width, 0, baseLinePaint);
    }

    private void drawWave(Canvas canvas) {
        for (int i = 0; i < amplitudes.size(); i++) {

            // Samples sit space pixels apart from the left edge, with the oldest leftmost.
            float xpos = i * space;
            // For example, a sample of 150 with a maximum of 300 in a 100 px tall view gives 25, a
            // line from -25 to 25 around the middle.
            float amp = (float) amplitudes.get(i) / maxAmplitude * height / 2;

            canvas.drawLine(xpos, -amp, xpos, amp, wavePaint);

        }
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Indices follow the order of the WaveVoiceView styleable
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.WaveVoiceView, defStyleAttr, 0);
        waveColor = a.getColor(4, waveColor);
        baseLineColor = a.getColor(0, baseLineColor);
        waveStrokeWidth = a.getDimension(3, waveStrokeWidth);
        // The int attribute is cast to short.
        maxAmplitude = (short) a.getInt(2, maxAmplitude);
        invalidateTime = a.getInt(1, invalidateTime);
        space = a.getDimension(5, space);

        a.recycle();

        initPaints();
    }

    private void initPaints() {
        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(waveStrokeWidth);
        wavePaint.setAntiAlias(true);
        wavePaint.setFilterBitmap(true);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setStyle(Paint.Style.FILL);

        baseLinePaint = new Paint();
        baseLinePaint.setColor(baseLineColor);
        baseLinePaint.setStrokeWidth(1);
        baseLinePaint.setAntiAlias(true);
        baseLinePaint.setFilterBitmap(true);
        baseLinePaint.setStyle(Paint.Style.FILL);
    }

    public void addAmplitude(short amp) {
        if (amp < 0) {
            amp = (short) -amp;
        }

        // maxAmplitude only grows here, so earlier samples appear smaller after a louder one
        // arrives.
        if (amp > maxAmplitude && !maxConstant) {
            maxAmplitude = amp;
        }

        // Before the first size change width is 0, so the list keeps one sample that each call
        // replaces. With width 300 and space 2 the list reaches 151 entries, then shifts by one
        // per sample.
        if (amplitudes.size() > width / space) {
            synchronized (this) {
                amplitudes.remove(0);
                amplitudes.add(amp);
            }
        } else {
            amplitudes.add(amp);
        }

        // Throttles drawing: with the default 10 ms, samples that arrive faster are stored but
        // trigger a redraw only after more than 10 ms have passed.
        if ((System.currentTimeMillis() - lastInvalidateTime) > invalidateTime) {
            invalidate();
            lastInvalidateTime = System.currentTimeMillis();
        }
    }

    /**
     * Rebuilds both paints from the current fields; the color and stroke setters call this so a
     * change shows at once.
     */
    public void refreshPaints() {
        initPaints();
        invalidate();
    }

    public int getInvalidateTime() {
        return invalidateTime;
    }

    public short getMax() {
        return maxAmplitude;
    }

    public float getSpace() {
        return space;
    }

    public float getWaveStrokeWidth() {
        return waveStrokeWidth;
    }

    public int getmBaseLineColor() {
        return baseLineColor;
    }

    public int getmWaveColor() {
        return waveColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(0, height / 2);

        drawBaseLine(canvas);
        drawWave(canvas);
    }

    /**
     * Each size change drops the oldest samples or appends filler samples of 10 so that about
     * width/space samples remain.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;

        // Add amplitude to fill screen
        synchronized (this) {
            while (amplitudes.size() > width / space) {
                amplitudes.remove(0);
            }
            // A fractional target rounds up, so width 301 with space 2 pads to 151 samples.
            while (amplitudes.size() < width / space) {
                amplitudes.add((short) 10);
            }
        }
    }

    public void setInvalidateTime(int invalidateTime) {
        this.invalidateTime = invalidateTime;
    }

    /**
     * Unless setMaxConstant(true) is also set, the next louder sample can raise this value again.
     */
    public void setMax(short max) {
        this.maxAmplitude = max;
    }

    public void setMaxConstant(boolean b) {
        maxConstant = b;
    }

    /**
     * The sample list keeps its length until the next size change.
     */
    public void setSpace(float space) {
        this.space = space;
    }

    public void setWaveStrokeWidth(float waveStrokeWidth) {
        this.waveStrokeWidth = waveStrokeWidth;
        refreshPaints();
    }

    public void setmBaseLineColor(int color) {
        this.baseLineColor = color;
        refreshPaints();
    }

    public void setmWaveColor(int mWaveColor) {
        this.waveColor = mWaveColor;
        refreshPaints();
    }
}
