/*
 * Shows a wrap-content menu of FAQ, shout-out and care rows and hands each tap to a
 * PlayMenuActions callback after closing the popup. Building the popup dims the host activity
 * window to 0.48 alpha, and dismissing it animates the alpha back to 1.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class PlayMenuPopup extends PopupWindow {

    private PlayMenuActions listener;

    private LayoutInflater inflater;

    private Activity activity;

    /**
     * The context must be an Activity or the cast throws; buildView needs the inflater assigned
     * first.
     */
    public PlayMenuPopup(Context context, PlayMenuActions listener) {
        super(context);
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        buildView(listener);

    }

    private void buildView(PlayMenuActions listener) {
        View viewContent = inflater.inflate(R.layout.popupplaymenu_layou, null);
        setContentView(viewContent);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The FAQ row's handler reports through the callback's onShare method.
        viewContent.findViewById(R.id.faq_tv).setOnClickListener(v -> onFaqClick(listener, v));

        TextView noti_tv =  viewContent.findViewById(R.id.addshout_tv);
        // The shout-out row appears and gets a click handler only on API 26 (Android O) and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            noti_tv.setVisibility(View.VISIBLE);
            noti_tv.setOnClickListener(v -> onAddShoutClick(listener, v));
        }

        viewContent.findViewById(R.id.care_tv).setOnClickListener(v -> onCareClick(listener, v));

        // Focusable with a transparent background lets back and outside taps dismiss the popup,
        // triggering the alpha restore.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // The window dims as soon as the popup is constructed.
        setWindowAlpha(0.48f);

    }


    public interface PlayMenuActions {
        void onShare();
        void onCare();
        void onAddShout();

    }

    /**
     * Handlers dismiss first, then call the callback when it is not null.
     */
    private void onFaqClick(PlayMenuActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onShare();
        }
    }

    private void onCareClick(PlayMenuActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onCare();
        }
    }
    private void onAddShoutClick(PlayMenuActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onAddShout();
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

        // Animates from the window's current alpha over 300 ms; going from 1.0 to 0.48 it passes
        // 0.74 at the halfway point.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(lp.alpha, f);

        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener((animation) -> {

            float v = (float) animation.getAnimatedValue();
            // Skips redundant setAttributes calls when the value has not changed.
            if (v != lp.alpha) {
                lp.alpha = v;
                activity.getWindow().setAttributes(lp);
            }

        });

        valueAnimator.start();
    }
}
