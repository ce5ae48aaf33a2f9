/*
 * Builds a wrap-content popup menu of station actions (share, shout-out, alarm, unfavorite, remove
 * from history) and forwards each tap to a FavoritesActions callback after closing the popup. The
 * constructor inflates and wires the layout in one pass, so the two visibility flags are read only
 * at that moment. Building the popup dims the host activity window to 0.48 alpha, and the dismiss
 * listener animates it back to 1, so the dim lasts from construction until dismissal.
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

public class FavoritesPopup extends PopupWindow {

    private FavoritesActions listener;
    /**
     * Read once by buildView during construction: true wires the unfavorite row to onUnfavorite,
     * false removes the row from layout with GONE.
     */
    private boolean showUnfavorite = true;
    /**
     * Read once by buildView: true makes the remove-history row visible and wires it, false leaves
     * that row as the layout declares it.
     */
    private boolean showRemoveHistory = false;

    private LayoutInflater inflater;

    /**
     * Host whose window alpha is dimmed and restored by setWindowAlpha.
     */
    private Activity activity;

    /**
     * The context must be an Activity or the cast throws ClassCastException; buildView runs last
     * because it uses the inflater set just before it.
     */
    public FavoritesPopup(Context context, FavoritesActions listener) {
        super(context);
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        buildView(listener);

    }

    private void buildView(FavoritesActions listener) {
        // Inflated with a null parent, so the root's layout params are not applied; the popup's
        // size comes from the WRAP_CONTENT calls below instead.
        View viewContent = inflater.inflate(R.layout.popupfavorites_layou, null);
        setContentView(viewContent);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        viewContent.findViewById(R.id.share_tv).setOnClickListener(v -> onShareClick(listener, v));
        TextView shoutOutTv = viewContent.findViewById(R.id.addshout_tv);
        // The shout-out row is shown and wired only on API 26 (Android O) and up; below that it
        // keeps the layout's visibility and gets no click handler.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            shoutOutTv.setVisibility(View.VISIBLE);
            shoutOutTv.setOnClickListener(v -> onAddShoutClick(listener, v));
        }
        viewContent.findViewById(R.id.alarm_tv).setOnClickListener(v -> onAlarmClick(listener, v));
        TextView unfavoriteTv = viewContent.findViewById(R.id.unfavorite_tv);
        if (showUnfavorite) {
            unfavoriteTv.setOnClickListener(v -> onUnfavoriteClick(listener, v));
        } else {
            unfavoriteTv.setVisibility(View.GONE);
        }

        if (showRemoveHistory) {
            TextView removeHistory = viewContent.findViewById(R.id.removehis_tv);
            removeHistory.setVisibility(View.VISIBLE);
            removeHistory.setOnClickListener(v -> onRemoveHistoryClick(listener, v));
        }

        // Focusable with a transparent (color 0) background lets the back key and outside taps
        // dismiss the popup, which fires the alpha restore below.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Dimming starts here at construction rather than when the popup is shown; the restore
        // runs only through the dismiss listener above.
        setWindowAlpha(0.48f);

    }


    public interface FavoritesActions {
        void onShare();

        void onUnfavorite();

        void onRemoveHistory();

        void onAlarm();

        void onAddShout();
    }

    /**
     * Each click handler dismisses first, so the alpha restore starts before the callback runs,
     * and the callback is called only when one was given.
     */
    private void onShareClick(FavoritesActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onShare();
        }
    }

    private void onAddShoutClick(FavoritesActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onAddShout();
        }
    }

    private void onAlarmClick(FavoritesActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onAlarm();
        }
    }

    private void onUnfavoriteClick(FavoritesActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onUnfavorite();
        }
    }

    private void onRemoveHistoryClick(FavoritesActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onRemoveHistory();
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

        // Starts from the window's current alpha, so a restore begun mid-dim continues from the
        // partly dimmed value; from 1.0 to 0.48 over 300 ms the default accelerate-decelerate
        // curve gives 0.74 at 150 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(lp.alpha, f);

        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener((animation) -> {

            float v = (float) animation.getAnimatedValue();
            // lp is the window's own attribute object, changed on each frame; the comparison skips
            // setAttributes when a frame's value equals the current alpha.
            if (v != lp.alpha) {
                lp.alpha = v;
                activity.getWindow().setAttributes(lp);
            }

        });

        valueAnimator.start();
    }
}
