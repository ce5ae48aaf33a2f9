/*
 * Turns a list of tag strings into one spannable text. TagSpan draws each tag as a rounded colored
 * box, and a ClickableSpan passes the tag to the selection callback. readAttributes fills colors
 * and sizes from the TagsView styleable at construction, and setTags copies them into each new
 * span. setTags also installs LinkMovementMethod so that taps on the clickable spans are
 * delivered.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.StyleableAttrs;

public class TagsView extends AppCompatTextView {

    public interface OnTagSelectionListener {
        void onTagClick(String tag);
    }

    /**
     * Represents a single tag
     */
    private class TagSpan extends ReplacementSpan {

        /**
         * Stored per span, so getSize and draw use the same values and the space reserved matches
         * what is painted.
         */
        private int height;
        private int horizontalPadding;
        private int cornerRadius;
        private int backgroundColor;
        private int textColor;
        private int verticalPadding;

        /**
         * @param height            Height of the tag rectangle
         * @param horizontalPadding Left and right padding for the text
         * @param cornerRadius      Corner radius for the tag rectangle
         */
        TagSpan(int height, int cornerRadius, int horizontalPadding, int verticalPadding, int backgroundColor, int textColor) {
            super();
            this.height = height;
            this.cornerRadius = cornerRadius;
            this.horizontalPadding = horizontalPadding;
            this.verticalPadding = verticalPadding;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }

        /**
         * Grows the line's font metrics to fit a box of the given height plus vertical padding,
         * and returns the rounded text width plus both side paddings. For example, height 40 and
         * font height 30 give centerY 5. A top of -35 becomes ascent -40, a bottom of 10 becomes
         * descent 15, and padding 4 widens these to -44 and 19. When height is below the font
         * height, centerY is negative and min and max keep the original top and bottom.
         */
        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
                // Calculate the amount the text needs to be shifted, so it fits in the center
                int fontHeight = fm.descent - fm.ascent;
                int centerY = (height - fontHeight) / 2;

                // Get new ascent and descent values, so the defined text height is applied
                int ascent = Math.min(fm.top, fm.top - centerY);
                int descent = Math.max(fm.bottom, fm.bottom + centerY);

                ascent -= verticalPadding;
                descent += verticalPadding;

                fm.ascent = ascent;
                fm.descent = descent;
                fm.top = ascent;
                fm.bottom = descent;
            }

            // For example, a text width of 50.4 px with padding 8 reserves 50 + 16 = 66 px.
            return Math.round(paint.measureText(text, start, end)) + horizontalPadding * 2;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end,
                         float x,
                         int top, int y, int bottom, Paint paint) {
            // Correctly align tag in center of text
            int centerY = top + (bottom - top) / 2 - height / 2;

            // Calculate the text baseline
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Adding (-top - bottom) / 2 to the box's middle centers the glyphs' top-to-bottom
            // extent vertically inside the box.
            float baseline = centerY + height / 2 + (-fontMetrics.top - fontMetrics.bottom) / 2;

            // Draw the tag rectangle (with rounded corners)
            float right = x + measureText(paint, text, start, end) + horizontalPadding * 2;
            float bottomRect = centerY + height;
            RectF rect = new RectF(x, centerY, right, bottomRect);

            // One Paint serves both box and text, so the text color is set only after the
            // rectangle is drawn.
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            // Draw the text inside the tag
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + horizontalPadding, baseline, paint);
        }
    }

    /**
     * Defaults used when the styleable gives no value; the dimension defaults are raw pixels and
     * are not scaled by density.
     */
    private int tagColor = 0xFFFF0000;
    private int cornerRadius = 16;
    private int horizontalPadding = 20;
    private int verticalPadding = 8;
    private OnTagSelectionListener tagCallback;
    private int spanInnerPadding = 4;

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Indices follow the order of the TagsView styleable
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.TagsView, defStyleAttr, 0);
        tagColor = a.getColor(1, tagColor);
        cornerRadius = a.getDimensionPixelSize(0, cornerRadius);
        horizontalPadding = a.getDimensionPixelSize(2, horizontalPadding);
        verticalPadding = a.getDimensionPixelSize(3, verticalPadding);
        spanInnerPadding = a.getDimensionPixelSize(4, spanInnerPadding);
        a.recycle();
    }

    public void setTagSelectionCallback(OnTagSelectionListener tagCallback) {
        this.tagCallback = tagCallback;
    }

    /**
     * Manually sets new tags
     */
    public void setTags(List<String> tags) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (final String tag : tags) {
            // Two trailing spaces separate the tags, and both spans end at length - 2, so the
            // spaces stay outside the box and are not clickable. For "rock" then "pop", the spans
            // cover 0–4 and 6–9.
            final String tagWithPadding = tag + "  ";
            sb.append(tagWithPadding);
            sb.setSpan(
                    new TagSpan(horizontalPadding, cornerRadius, verticalPadding, spanInnerPadding, tagColor, getCurrentTextColor()),
                    sb.length() - tagWithPadding.length(),
                    sb.length() - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The callback is read at click time, so it may be set before or after
                    // setTags.
                    if (tagCallback != null) {
                        tagCallback.onTagClick(tag);
                    }
                }
            }, sb.length() - tagWithPadding.length(), sb.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // An empty list leaves the view with empty text.
        setText(sb);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

}
