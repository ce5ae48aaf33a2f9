package radio.fmradio.podcast.liveradio.radiostation.views;

import android.app.Activity;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * Picks the sleep timer's minutes from a list. While a timer runs, the title shows the time left.
 */
public class SleepTimerDialog {
    private static final int[] MINUTES = {15, 30, 45, 60, 90, 120};
    private final AlertDialog dialog;

    /**
     * @param defaultTime  minutes checked when opened, if in the list
     * @param defaultIndex position checked otherwise
     */
    public SleepTimerDialog(Activity activity, long defaultTime, int defaultIndex, OnTimerSetListener listener) {
        String[] labels = new String[MINUTES.length];
        int checked = defaultIndex >= 0 && defaultIndex < MINUTES.length ? defaultIndex : 0;
        for (int i = 0; i < MINUTES.length; i++) {
            labels[i] = activity.getString(R.string.sleep_timer_minutes, MINUTES[i]);
            if (MINUTES[i] == defaultTime) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(activity, R.style.TimerDialogStyle)
                .setTitle(R.string.sleep_timer)
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    listener.onTimerSet(MINUTES[which], which);
                    d.dismiss();
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * @param tick milliseconds left on the running timer
     */
    public void updateTick(long tick) {
        if (tick > 0) {
            dialog.setTitle(dialog.getContext().getString(R.string.sleep_timer_left, DateUtils.formatElapsedTime(tick / 1000)));
        }
    }

    public interface OnTimerSetListener {
        void onTimerSet(int minutes, int position);
    }
}
