/*
 * Presents a full-width bottom sheet for recording, with play/pause, submit and cancel buttons, an
 * elapsed-time label, a live waveform and an upgrade banner for users without a purchase. The
 * owner passes the recorder state in at construction and later through updateRecordState and
 * setTime, and button taps go back through RecordActions. While the dialog's window is attached, a
 * main-thread Handler runs a loop that feeds the waveform a random amplitude every 80 ms whenever
 * the recording flag is set. dismiss removes that loop and drops the handler so it cannot repost.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;

public class RecordDialog extends Dialog implements View.OnClickListener {

    private RecordActions listener;

    private LayoutInflater inflater;

    private Activity activity;

    private WaveVoiceView waveView;

    private ImageButton playButton;
    private ImageButton submitButton;
    private ImageButton cancelRecordButton;

    private TextView playStateText;
    private TextView timeText;
    private LinearLayout vipLayout;

    /**
     * Initial state from the constructor: 1 means recording, 2 paused, and any other value not
     * started.
     */
    private int recordState;

    /**
     * Gates the waveform: tickRunnable adds amplitudes only while this is true.
     */
    private boolean recording;
    /**
     * Main-looper handler for tickRunnable; it is null after dismiss, which is what stops
     * tickRunnable from rescheduling itself.
     */
    private Handler handler;

    public RecordDialog(Activity activity, int recordState, RecordActions listener) {
        super(activity, R.style.BottomDialog);
        this.inflater = LayoutInflater.from(activity);
        this.recordState = recordState;
        this.listener = listener;
        this.activity = activity;
        buildView(listener);

    }

    private void buildView(RecordActions listener) {
        View viewContent = inflater.inflate(R.layout.popuprecord_layou, null);

        timeText = viewContent.findViewById(R.id.time_tv);
        LinearLayout vipBtn = viewContent.findViewById(R.id.vip_btn);
        vipBtn.setOnClickListener(v -> onVipClick(v));
        vipLayout = viewContent.findViewById(R.id.record_vip);
        // The upgrade banner is shown only when no purchase is recorded, and this is checked only
        // once, while building the view.
        if (App.isPurchased()) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
        }
        playStateText = viewContent.findViewById(R.id.playState_tv);
        cancelRecordButton = viewContent.findViewById(R.id.cancelrecord_iv);

        playButton = viewContent.findViewById(R.id.play_iv);
        submitButton = viewContent.findViewById(R.id.submit_iv);
        waveView = viewContent.findViewById(R.id.wave_view);
        // State 1 sets recording and the recording icon, so ticks draw the wave; 2 and any other
        // value leave recording false and show the paused or start icon.
        if (recordState == 1) {
            recording = true;
            playButton.setImageResource(R.drawable.ic_record_ing);
            playStateText.setText(R.string.record_pause);

        } else if (recordState == 2) {
            recording = false;
            playButton.setImageResource(R.drawable.ic_record_pause);
            playStateText.setText(R.string.record_paused);
        } else {
            recording = false;
            playButton.setImageResource(R.drawable.ic_record_start);
            playStateText.setText(R.string.record_title);
        }
        handler = new Handler(activity.getMainLooper());
        // Ticking starts when the window is attached and stops when it is detached or dismissed.
        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayClick();
            }
        });
        submitButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmitClick();
            }
        });
        // Cancel-record dismisses before calling onCancelClick; the other two close icons only
        // dismiss.
        cancelRecordButton.setOnClickListener(v -> onCancelRecordClick(listener, v));
        viewContent.findViewById(R.id.cancel_iv).setOnClickListener(v -> onCancelDialogClick(v));

        viewContent.findViewById(R.id.right_iv).setOnClickListener(v -> onCloseClick(v));

        setContentView(viewContent);

        final Window window = getWindow();
        // Bottom gravity, zero offsets and the full display width make the dialog a bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams lp = window
                .getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;

        // measure(0, 0) passes UNSPECIFIED specs, so the height is the content's natural height,
        // which the window then takes as its own.
        viewContent.measure(0, 0);
        lp.height = viewContent.getMeasuredHeight();

        lp.alpha = 1.0f; // 透明度
        window.setAttributes(lp);
    }

    /**
     * Opens the billing screen tagged with the record_removead entry point, logs the click, then
     * closes this dialog.
     */
    private void onVipClick(View v) {
        activity.startActivity(new Intent(activity, GoogleBillingActivity.class).putExtra("where_enter", "record_removead"));
        AdEventLogger.getInstance().logEventAndNewUser("record_iap_click");
        dismiss();
    }

    private void onCancelRecordClick(RecordActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    private void onCancelDialogClick(View v) {
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The handler is nulled after its callback is removed, so a tick already running cannot
        // post itself again; onAttachedToWindow makes a new one if the dialog is shown again.
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = new Handler(activity.getMainLooper());
        }
        // Removing before posting keeps a single tick loop even if attach happens more than once.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // The handler is kept here, unlike in dismiss, so a later attach can restart ticking
            // with it.
            handler.removeCallbacks(tickRunnable);
        }
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Math.random() is in [0, 1), so the cast gives 1 to 100; 0.5, for example, gives 51.
            if (recording) {
                waveView.addAmplitude((short) ((Math.random()) * 100 + 1));
            }
            //每80毫秒刷新一次
            if (handler != null) handler.postDelayed(this, 80);
        }
    };

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case -1:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface RecordActions {
        void onPlayClick();

        void onSubmitClick();

        void onCancelClick();
    }

    /**
     * Only 1 and 2 change anything; other values leave the flag, icon and text as they were.
     */
    public void updateRecordState(int recordState) {
        if (recordState == 1) {
            recording = true;
            playButton.setImageResource(R.drawable.ic_record_ing);
            playStateText.setText(R.string.record_pause);

        } else if (recordState == 2) {
            recording = false;
            playButton.setImageResource(R.drawable.ic_record_pause);
            playStateText.setText(R.string.record_paused);
        }
    }

    public void setTime(String time) {
        // Does nothing when the layout supplied no time label.
        if (timeText != null) timeText.setText(time);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
