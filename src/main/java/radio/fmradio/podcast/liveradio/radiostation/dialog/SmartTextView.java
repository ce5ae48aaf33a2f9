/*
 * A text view that sets itself GONE when it has no text and no compound drawable, and VISIBLE
 * otherwise. Construction, setText and both compound-drawable setters each call the superclass
 * first and then recheck visibility. This is how the dialog's cancel and confirm buttons disappear
 * when they are given no label and no icon.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自适应的 TextView，当 Text 不存在时，会隐藏自己
 */
public final class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The check runs after the superclass constructor has applied the XML text and drawables,
        // so the starting visibility matches those attributes.
        updateVisibility();
    }

    private boolean isEmptyContent() {
        if (!TextUtils.isEmpty(getText())) {
            return false;
        }

        // Both the absolute and the relative arrays are checked, because either kind of setter may
        // have placed an icon.
        Drawable[] drawables = getCompoundDrawables();
        Drawable[] drawablesRelative = getCompoundDrawablesRelative();

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                return false;
            }
        }

        for (Drawable drawable : drawablesRelative) {
            if (drawable != null) {
                return false;
            }
        }

        return true;
    }

    private void updateVisibility() {
        if (isEmptyContent()) {
            // The current value is compared first, so setVisibility is called only when the
            // visibility actually changes.
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
        } else if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        updateVisibility();
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        updateVisibility();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The superclass call must come first, so that getText already returns the new text when
        // visibility is recomputed.
        super.setText(text, type);
        updateVisibility();
    }
}
