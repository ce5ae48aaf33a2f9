/*
 * Shows a full-width bottom sheet with an hour/minute wheel preset to 0:30 and reports the chosen
 * hour and minute to a TimeSelectListener when the confirm icon is tapped. Cancel only closes the
 * dialog, so the listener hears nothing in that case.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.almefen.commom.wheelview.picker.TimePickerView;

import java.util.Calendar;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class TimePickerDialog2 extends Dialog {

    private TimeSelectListener listener;

    private LayoutInflater inflater;

    private Activity activity;
    private TimePickerView timePicker;

    public TimePickerDialog2(Activity activity, TimeSelectListener listener) {
        super(activity, R.style.BottomDialog);
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.activity = activity;
        buildView(listener);

    }

    private void buildView(TimeSelectListener listener) {
        View viewContent = inflater.inflate(R.layout.popuptimechoose_layou, null);
        timePicker = viewContent.findViewById(R.id.time_picker);
        // Only hour and minute are read from the calendar, set to 00:30, so the wheel opens on 0
        // hours 30 minutes whatever the current time.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 30);
        timePicker.setTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        // Cancel ignores the listener it is given and just dismisses.
        viewContent.findViewById(R.id.cancel_iv).setOnClickListener(v -> onCancelClick(listener, v));
        viewContent.findViewById(R.id.right_iv).setOnClickListener(v -> onConfirmClick(listener, v));

        setContentView(viewContent);
        final Window window = getWindow();
        // Bottom gravity, zero offsets and the full display width lay the dialog out as a bottom
        // sheet.
        window.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams lp = window
                .getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;

        // Measuring with UNSPECIFIED specs gives the content's natural height, which becomes the
        // window height.
        viewContent.measure(0, 0);
        lp.height = viewContent.getMeasuredHeight();

        lp.alpha = 1.0f; // 透明度
        window.setAttributes(lp);
    }


    public interface TimeSelectListener {
        void onTimeSelected(int hour, int minute);
    }

    private void onCancelClick(TimeSelectListener listener, View v) {
        dismiss();
    }

    private void onConfirmClick(TimeSelectListener listener, View v) {
        // The picker is read after dismiss; the dialog still holds the view, so the selected hour
        // and minute remain available.
        dismiss();
        if (listener != null) {
            listener.onTimeSelected(timePicker.getSelectedHour(), timePicker.getSelectedMinute());
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
