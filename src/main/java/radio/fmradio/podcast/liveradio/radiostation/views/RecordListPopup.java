/*
 * Shows a wrap-content menu for a saved recording with share, play and delete rows, closing itself
 * and then calling the matching RecordListActions method on each tap. Construction dims the host
 * activity window to 0.48 alpha and the dismiss listener animates it back to 1.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class RecordListPopup extends PopupWindow {

    private RecordListActions listener;

    private LayoutInflater inflater;

    private Activity activity;

    /**
     * The context must be an Activity or the cast throws; buildView needs the inflater assigned
     * first.
     */
    public RecordListPopup(Context context, RecordListActions listener) {
        super(context);
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        buildView(listener);

    }

    private void buildView(RecordListActions listener) {
        View viewContent = inflater.inflate(R.layout.popuprecordlist_layout, null);
        setContentView(viewContent);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        viewContent.findViewById(R.id.share_tv).setOnClickListener(v -> onShareClick(listener, v));
        // The rows keep the layout ids alarm_tv and unfavorite_tv, but here they trigger play and
        // delete.
        viewContent.findViewById(R.id.alarm_tv).setOnClickListener(v -> onAlarmClick(listener, v));
        viewContent.findViewById(R.id.unfavorite_tv).setOnClickListener(v -> onDeleteClick(listener, v));

        // Focusable with a transparent background lets back and outside taps dismiss the popup,
        // which restores the window alpha.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // The dim is applied when the popup is built, not when it is shown.
        setWindowAlpha(0.48f);

    }


    public interface RecordListActions {
        void onShare();

        void delete();

        void play();
    }

    /**
     * Each handler dismisses first, then calls the callback only if one was given.
     */
    private void onShareClick(RecordListActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onShare();
        }
    }

    private void onAlarmClick(RecordListActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.play();
        }
    }

    private void onDeleteClick(RecordListActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.delete();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }


    // Animates the host activity window's alpha to the given value
    private void setWindowAlpha(float f) {

        Activity activity = this.activity;

        if (activity == null) return;

        final WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();

        // Animates over 300 ms from the window's current alpha; from 1.0 to 0.48 it reaches 0.74
        // halfway through.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(lp.alpha, f);

        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener((animation) -> {

            float v = (float) animation.getAnimatedValue();
            // lp is mutated in place each frame, and equal values skip setAttributes.
            if (v != lp.alpha) {
                lp.alpha = v;
                activity.getWindow().setAttributes(lp);
            }

        });

        valueAnimator.start();
    }
}
