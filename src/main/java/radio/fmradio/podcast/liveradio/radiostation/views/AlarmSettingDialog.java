/*
 * Bottom-sheet dialog that creates or edits a radio alarm for one station. The constructor stores
 * the hour, minute, weekday list and alarm id, then setupView inflates the layout, wires seven
 * weekday toggles, restores their checked state and sizes the window. The confirm button reads the
 * time picker, and saveAlarm writes the alarm through the app's AlarmManager. Weekday clicks go
 * through onClick, which restyles the toggle and adds or removes its index (0 to 6) in
 * selectedDays. An alarm id of 99999 switches to allDays mode, where saving adds a new alarm
 * instead of changing an existing one.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.almefen.commom.wheelview.picker.TimePickerView;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.alarm.AlarmManager;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class AlarmSettingDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater inflater;
    private int hour;
    private int minute;
    private ToggleButton dayToggle1, dayToggle2, dayToggle3, dayToggle4, dayToggle5, dayToggle6, dayToggle7;
    /**
     * Holds weekday indices 0 to 6 chosen by clicks in this session, matching tv1 to tv7. It
     * starts empty, and days restored from the constructor are not added to it.
     */
    private final ArrayList<Integer> selectedDays = new ArrayList<>();
    private int alarmId;
    /**
     * Weekdays passed in to pre-check the toggles; only restoreDays reads them.
     */
    ArrayList<Integer> days;
    /**
     * Set in setupView when alarmId is 99999. It selects the add path in saveAlarm and the 18:06
     * starting time on the picker.
     */
    private boolean allDays = false;
    private String label;
    private Activity activity;
    private boolean hasLabel = true;
    private AlarmManager alarmScheduler;
    private Listener listener;
    private DataRadioStation station;

    /**
     * fromTag is kept as label. setupView runs here, so the dialog is fully built before show().
     */
    public AlarmSettingDialog(Activity context, int hour, int minute, ArrayList<Integer> days, int alarmId, DataRadioStation station, String fromTag) {
        super(context, R.style.BottomDialog);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.activity = context;
        this.hour = hour;
        this.minute = minute;
        this.alarmId = alarmId;
        this.days = days;
        this.station = station;
        this.label = fromTag;
        this.setupView(listener);
    }

    /**
     * In allDays mode with no day clicked, all seven indices 0 to 6 go to addAlarm, so a new alarm
     * made without touching any day gets every weekday. Otherwise the existing alarm gets the new
     * time and is enabled, and changeWeekday is called once per clicked index, in click order.
     * Days that were only restored from the constructor are not passed on. Last, the method logs
     * the event, shows a success toast and dismisses.
     */
    private void saveAlarm() {
        if (allDays) {
            if (selectedDays.isEmpty())
                for (int i = 0; i < 7; i++) {
                    selectedDays.add(i);
                }
            alarmScheduler.addAlarm(station, hour, minute, selectedDays);
        } else {
            alarmScheduler.changeTime(alarmId, hour, minute);
            alarmScheduler.setEnabled(alarmId, true);
            for (int i = 0; i < selectedDays.size(); i++) {
                int day = selectedDays.get(i);
                alarmScheduler.changeWeekday(alarmId, day);
            }
        }
        AdEventLogger.getInstance().logEventAndNewUser("alarm_setting_OK");
        ToastHelper.makeText(activity, R.string.alarm_set_success, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * Order matters here. The toggles must be found and labelled before restoreDays and
     * updateDayButton touch them. alarmScheduler and allDays are set before the early return for a
     * null station. With a null station the method returns before setContentView, so the dialog
     * gets no content view, button handlers or window sizing.
     */
    private void setupView(final Listener listener) {
        View view = inflater.inflate(R.layout.popupalarm_layou, null);
        dayToggle1 = view.findViewById(R.id.tv1);
        dayToggle2 = view.findViewById(R.id.tv2);
        dayToggle3 = view.findViewById(R.id.tv3);
        dayToggle4 = view.findViewById(R.id.tv4);
        dayToggle5 = view.findViewById(R.id.tv5);
        dayToggle6 = view.findViewById(R.id.tv6);
        dayToggle7 = view.findViewById(R.id.tv7);

        dayToggle1.setOnClickListener(this);
        dayToggle2.setOnClickListener(this);
        dayToggle3.setOnClickListener(this);
        dayToggle4.setOnClickListener(this);
        dayToggle5.setOnClickListener(this);
        dayToggle6.setOnClickListener(this);
        dayToggle7.setOnClickListener(this);

        // R.array.weekdays needs at least seven entries. Entry 0 labels tv1, and so on through
        // entry 6 for tv7; these are the same indices toggleDay records.
        final String[] daysOfWeek = activity.getResources().getStringArray(R.array.weekdays);
        dayToggle1.setTextOn(daysOfWeek[0]);
        dayToggle1.setTextOff(daysOfWeek[0]);
        dayToggle2.setTextOn(daysOfWeek[1]);
        dayToggle2.setTextOff(daysOfWeek[1]);
        dayToggle3.setTextOn(daysOfWeek[2]);
        dayToggle3.setTextOff(daysOfWeek[2]);
        dayToggle4.setTextOn(daysOfWeek[3]);
        dayToggle4.setTextOff(daysOfWeek[3]);
        dayToggle5.setTextOn(daysOfWeek[4]);
        dayToggle5.setTextOff(daysOfWeek[4]);
        dayToggle6.setTextOn(daysOfWeek[5]);
        dayToggle6.setTextOff(daysOfWeek[5]);
        dayToggle7.setTextOn(daysOfWeek[6]);
        dayToggle7.setTextOff(daysOfWeek[6]);

        alarmScheduler = App.instance.getAlarmManager();
        if (alarmId == 99999) {
            allDays = true;
        }

        if (station == null) {
            return;
        }

        if (TextUtils.isEmpty(label)) {
            hasLabel = false;
        }

        restoreDays(days);

        final TimePickerView timePicker = view.findViewById(R.id.time_picker);
        // A new allDays alarm opens the picker at 18:06. An edit opens it at the hour and minute
        // passed in.
        timePicker.setTime(allDays ? 18 : hour, allDays ? 6 : minute);
        // Styles every toggle once, so unchecked toggles also get their label and grey look, not
        // only the ones restoreDays checked.
        updateDayButton(dayToggle1);
        updateDayButton(dayToggle2);
        updateDayButton(dayToggle3);
        updateDayButton(dayToggle4);
        updateDayButton(dayToggle5);
        updateDayButton(dayToggle6);
        updateDayButton(dayToggle7);


        view.findViewById(R.id.cancel_iv).setOnClickListener(view1 -> {
            onCancel(listener, view1);
        });
        view.findViewById(R.id.right_iv).setOnClickListener(view12 -> {
            onConfirm(timePicker, view12);
        });


        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = getContext().getResources().getDisplayMetrics().widthPixels; // 设置宽度
        // measure(0, 0) passes UNSPECIFIED specs (MeasureSpec 0 is UNSPECIFIED with size 0), so
        // the view reports its natural height. The window is then made exactly that tall and as
        // wide as the screen.
        view.measure(0, 0);
        wlp.height = view.getMeasuredHeight(); // 设置高度
        wlp.alpha = 1.0f;

        window.setAttributes(wlp);
    }

    private void onCancel(Listener listener, View view) {
        dismiss();
    }

    /**
     * The picker values replace the hour and minute fields before saveAlarm reads them.
     */
    private void onConfirm(TimePickerView timePicker, View view) {
        dismiss();
        this.hour = timePicker.getSelectedHour();
        this.minute = timePicker.getSelectedMinute();
        saveAlarm();
    }

    /**
     * Text colour and background depend on the checked state and on the app's dark-theme setting.
     * Checked buttons use the blue shape in both themes and differ only in text colour.
     */
    private void updateDayButton(ToggleButton btn) {
        // setTextOn/setTextOff alone leave the layout's "OFF" until the state changes.
        btn.setText(btn.isChecked() ? btn.getTextOn() : btn.getTextOff());
        if (!ThemeUtils.isDarkTheme(App.instance)) {
            if (btn.isChecked()) {
                btn.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                btn.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.shape_round_blue_40dp));
            } else {
                btn.setTextColor(ContextCompat.getColor(activity, R.color.text_de52));
                btn.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.shape_round_grey_40dp));
            }
        } else {
            if (btn.isChecked()) {
                btn.setTextColor(ContextCompat.getColor(activity, R.color.colorAccentDark1));
                btn.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.shape_round_blue_40dp));
            } else {
                btn.setTextColor(ContextCompat.getColor(activity, R.color.text_de52dark));
                btn.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.shape_round_grey_40dp));
            }
        }
    }

    /**
     * Checks and styles the toggle for each index 0 to 6 in the list. The switch ignores other
     * values, and a duplicate just checks the same button again. selectedDays is not touched.
     */
    private void restoreDays(ArrayList<Integer> daysOfWeek) {
        for (int i=0; i<daysOfWeek.size(); i++) {
            switch (daysOfWeek.get(i)) {
                case 0:
                    dayToggle1.setChecked(true);
                    updateDayButton(dayToggle1);
                    break;
                case 1:
                    dayToggle2.setChecked(true);
                    updateDayButton(dayToggle2);
                    break;
                case 2:
                    dayToggle3.setChecked(true);
                    updateDayButton(dayToggle3);
                    break;
                case 3:
                    dayToggle4.setChecked(true);
                    updateDayButton(dayToggle4);
                    break;
                case 4:
                    dayToggle5.setChecked(true);
                    updateDayButton(dayToggle5);
                    break;
                case 5:
                    dayToggle6.setChecked(true);
                    updateDayButton(dayToggle6);
                    break;
                case 6:
                    dayToggle7.setChecked(true);
                    updateDayButton(dayToggle7);
                    break;
            }
        }
    }

    /**
     * Adds the index if absent and removes it otherwise, so a day is in the list after an odd
     * number of clicks and out after an even number. The removal passes the int position from
     * indexOf, so remove(int) drops that slot. Passing the day number itself would also pick
     * remove(int) and drop the wrong position.
     */
    private void toggleDay(ToggleButton btn, int value) {
        if (!selectedDays.contains((Integer)value)) {
            selectedDays.add(Integer.valueOf(value));
        } else if(selectedDays.indexOf(Integer.valueOf(value)) != -1) {
            selectedDays.remove(selectedDays.indexOf(Integer.valueOf(value)));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // A ToggleButton has already flipped its checked state when the click listener runs, so
        // updateDayButton shows the new state. Case -1 matches a view whose id is View.NO_ID.
        switch (view.getId()) {
            case -1:
                dismiss();
                break;
            case R.id.tv1:
                updateDayButton(dayToggle1);
                toggleDay(dayToggle1, 0);
                break;
            case R.id.tv2:
                updateDayButton(dayToggle2);
                toggleDay(dayToggle2, 1);
                break;
            case R.id.tv3:
                updateDayButton(dayToggle3);
                toggleDay(dayToggle3, 2);
                break;
            case R.id.tv4:
                updateDayButton(dayToggle4);
                toggleDay(dayToggle4, 3);
                break;
            case R.id.tv5:
                updateDayButton(dayToggle5);
                toggleDay(dayToggle5, 4);
                break;
            case R.id.tv6:
                updateDayButton(dayToggle6);
                toggleDay(dayToggle6, 5);
                break;
            case R.id.tv7:
                updateDayButton(dayToggle7);
                toggleDay(dayToggle7, 6);
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * Logs alarm_setting_show on every call, after the dialog is shown.
     */
    @Override
    public void show() {
        super.show();
        AdEventLogger.getInstance().logEventAndNewUser("alarm_setting_show");
    }

    /**
     * Has no methods.
     */
    public interface Listener {
    }
}
