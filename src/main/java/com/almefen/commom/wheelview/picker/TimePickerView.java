/*
 * Builds two NumberPicker wheels side by side in code, hours first, then minutes. setTime moves
 * both wheels, and the getters read their current selections.
 */
package com.almefen.commom.wheelview.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/** Two wheels, hours 0-23 and minutes 0-59. */
public class TimePickerView extends LinearLayout {

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = wheel(context, 23);
        minuteWheel = wheel(context, 59);
        addView(hourWheel);
        addView(minuteWheel);
    }

    private static NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Values are shown as two digits, so 7 reads as 07.
        picker.setFormatter(v -> String.format(Locale.US, "%02d", v));
        // Blocking descendant focus keeps the wheel's text field from taking focus and opening the
        // keyboard, so values are picked only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setTime(int hour, int minute) {
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }
}
