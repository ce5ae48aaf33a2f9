/*
 * Shows a modal offer dialog inflated from a layout, fills two price labels from default shared
 * preferences, and routes its buttons and one key code to a DialogListener. show does nothing once
 * the activity is finishing. Otherwise it builds an AlertDialog, wires the cancel image and action
 * text, turns off outside-touch cancel, shows the dialog and logs an event, then resizes the
 * window. Each click handler acts only while the dialog is still showing and dismisses it before
 * calling the listener, so a tap after dismissal is ignored.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.jetbrains.annotations.NotNull;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;

public final class Player {
    public static final Player INSTANCE;

    public interface DialogListener {
        void onCancel();

        void onBuy();
    }

    private static final boolean onKey(DialogListener listener, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only key code 4 is handled; false is returned in every case, so the dialog's default key
        // handling still runs afterward.
        if (keyCode == 4){
            dialogInterface.dismiss();
            listener.onCancel();
        }
        return false;
    }

    private static final void onBuyClick(androidx.appcompat.app.AlertDialog dialog, DialogListener listener, View it) {
        // The isShowing guard stops a second tap from calling onBuy or logging again.
        if (dialog.isShowing()) {
            dialog.dismiss();
            listener.onBuy();

            AdEventLogger.getInstance().logEventAndNewUser("iap_special_offer_rescure_click");
        }

    }


    private static final void onCancelClick(androidx.appcompat.app.AlertDialog dialog, DialogListener listener, View it) {
        if (dialog.isShowing()) {
            dialog.dismiss();
            listener.onCancel();
        }

    }

    public static final void show(@NotNull Activity activity, @NotNull DialogListener listener) {
        if (!activity.isFinishing()) {
            // Preferences come from the application instance rather than from the activity.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
            View parent = LayoutInflater.from(activity).inflate(radio.fmradio.podcast.liveradio.radiostation.R.layout.dialog_timer_vip, null, false);
            TextView actionView = parent.findViewById(radio.fmradio.podcast.liveradio.radiostation.R.id.action_view);
            TextView realPriceView = parent.findViewById(radio.fmradio.podcast.liveradio.radiostation.R.id.real_price);
            TextView oldPriceView = parent.findViewById(radio.fmradio.podcast.liveradio.radiostation.R.id.old_price);
            // setFlags replaces every existing paint flag on this label with the single value 16
            // instead of adding to them.
            oldPriceView.getPaint().setFlags(16);
            String lifeTime = preferences.getString("life_time", "");
            String lifePriceSt = preferences.getString("life_price2", "");
            // Both stored strings must be non-empty; if either is missing, both labels keep the
            // text from the layout.
            if (!TextUtils.isEmpty(lifeTime) && !TextUtils.isEmpty(lifePriceSt)) {
                realPriceView.setText(lifePriceSt);
                oldPriceView.setText(lifeTime);
            }

            ImageView cancelView = parent.findViewById(radio.fmradio.podcast.liveradio.radiostation.R.id.cancel);
            androidx.appcompat.app.AlertDialog dialog = (new androidx.appcompat.app.AlertDialog.Builder(activity)).setView(parent).create();
            cancelView.setOnClickListener(view -> onCancelClick(dialog, listener, view));
            actionView.setOnClickListener(view -> onBuyClick(dialog, listener, view));
            // Outside touches do not cancel the dialog, so leaving it goes through the cancel
            // image or the handled key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onKey(listener, dialogInterface, keyCode, event));
            dialog.show();

            AdEventLogger.getInstance().logEventAndNewUser("iap_special_offer_rescure_show");
            // Window changes happen after show; if any of them throws, the dialog stays shown with
            // its default size.
            try {
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0));
                int margin = activity.getResources().getDimensionPixelSize(radio.fmradio.podcast.liveradio.radiostation.R.dimen.size_48dp);
                // Example: if size_48dp resolves to 144 px on a 1080 px wide screen, the width is
                // 1080 - 2 * 144 = 792 px.
                int width = DeviceUtils.getScreenWidth(activity) - margin * 2;
                window = dialog.getWindow();
                window.setLayout(width, -2);
            } catch (Exception ignore) {

            }

        }
    }

    private Player() {
    }

    static {
        Player instance = new Player();
        INSTANCE = instance;
    }
}
