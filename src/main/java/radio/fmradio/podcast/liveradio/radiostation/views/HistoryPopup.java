/*
 * Shows a wrap-content popup for a history entry with share, favorite toggle and
 * remove-from-history rows, and forwards each tap to a HistoryActions callback after dismissing.
 * The favorite flag changes only the toggle row's icon and label; the tap always goes to
 * onUnfavorite, so the callback decides whether to add or remove. Construction dims the host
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class HistoryPopup extends PopupWindow {

    private HistoryActions listener;
    private boolean favorite = true;


    private LayoutInflater inflater;

    private Activity activity;

    /**
     * The context must be an Activity; favorite is stored before buildView because buildView reads
     * it to pick the toggle's icon and text.
     */
    public HistoryPopup(Context context, HistoryActions listener, boolean favorite) {
        super(context);
        this.favorite = favorite;
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        buildView(listener);

    }

    private void buildView(HistoryActions listener) {
        View viewContent = inflater.inflate(R.layout.popuphis_layou, null);
        setContentView(viewContent);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        viewContent.findViewById(R.id.share_tv).setOnClickListener(v -> onShareClick(listener, v));
        // The whole row container takes the click, so a tap on either its icon or its label
        // reaches onUnfavoriteClick.
        LinearLayout unfavoriteLl = viewContent.findViewById(R.id.unfavorite_ll);
        ImageView tmpUnfavoriteIv = viewContent.findViewById(R.id.unfavorite_iv);
        TextView tmpUnfavoriteTv = viewContent.findViewById(R.id.unfavorite_tv);
        unfavoriteLl.setOnClickListener(v -> onUnfavoriteClick(listener, v));

        // true shows the solid grey heart with the remove label; false shows the white heart with
        // the add label.
        if (favorite) {
            tmpUnfavoriteIv.setBackgroundResource(R.drawable.ic_baseline_favorite_solide_grey7_24);
            tmpUnfavoriteTv.setText(R.string.bottom_menu_remove_favorite);
        } else {
            tmpUnfavoriteTv.setText(R.string.bottom_menu_add_favorite);
            tmpUnfavoriteIv.setBackgroundResource(R.drawable.ic_baseline_favorite_solide_white7_24);
        }


        viewContent.findViewById(R.id.removehis_tv).setOnClickListener(v -> onRemoveHistoryClick(listener, v));


        // Focusable with a transparent background lets the back key and outside taps dismiss the
        // popup and so restore the window alpha.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Dimming begins at construction; only the dismiss listener above undoes it.
        setWindowAlpha(0.48f);

    }


    public interface HistoryActions {
        void onShare();

        void onUnfavorite();

        void onRemoveHistory();
    }

    /**
     * Each handler closes the popup first, then calls the callback only if one was given.
     */
    private void onShareClick(HistoryActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onShare();
        }
    }

    private void onUnfavoriteClick(HistoryActions listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onUnfavorite();
        }
    }

    private void onRemoveHistoryClick(HistoryActions listener, View v) {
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

        // Animates over 300 ms from the current alpha; from 1.0 to 0.48 the default
        // accelerate-decelerate curve is at 0.74 halfway through.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(lp.alpha, f);

        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener((animation) -> {

            float v = (float) animation.getAnimatedValue();
            // Skips setAttributes on frames whose value equals the alpha already applied.
            if (v != lp.alpha) {
                lp.alpha = v;
                activity.getWindow().setAttributes(lp);
            }

        });

        valueAnimator.start();
    }
}
