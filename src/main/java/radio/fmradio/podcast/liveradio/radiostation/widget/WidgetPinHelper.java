/*
 * Starts the flow that pins a radio station widget to the home screen, and shows a hint about
 * adding widgets. addWidget first checks that the platform and launcher can pin widgets. It then
 * either sends a non-purchaser to the billing screen, or stores the station in the shared static
 * pendingStation and asks the launcher to pin NewAppGridWidget with a preview showing the station
 * name. The system's success callback is a refresh broadcast to NewAppGridWidget.
 * showAddWidgetPrompt picks a toast or a confirm dialog by Android version and logs an analytics
 * event for each.
 */
package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.dialog.MessageDialogBuilder;
import radio.fmradio.podcast.liveradio.radiostation.dialog.OnDialogButtonClickListener;
import radio.fmradio.podcast.liveradio.radiostation.dialog.base.BaseDialog;
import radio.fmradio.podcast.liveradio.radiostation.util.PendingIntentFlags;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class WidgetPinHelper {
    /**
     * Holds the station from the latest pin request by a purchased user. It is set just before
     * requestPinAppWidget and never cleared in this class, so it still holds that station even if
     * the user declines the pin.
     */
    public static DataRadioStation pendingStation;


    /**
     * 添加小部件
     */
    public static void addWidget(Context context, DataRadioStation dataRadioStation) {
        // requestPinAppWidget exists only from API 26; on older versions this method does nothing,
        // and the user sees no message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // A launcher that cannot pin widgets makes this return silently, before any
                // billing screen or event log.
                if (!appWidgetManager.isRequestPinAppWidgetSupported()) {
                    return;
                }

                // 预先加载默认偏好设置
                PreferenceManager.getDefaultSharedPreferences(App.instance);
                // Pinning is gated on purchase. A non-purchaser gets the billing screen tagged
                // where_enter=widget_add and a logged click event, but no pin request is made, so
                // this must be called again after buying.
                if (!App.isPurchased()) {
                    Intent intent = new Intent(context, GoogleBillingActivity.class);
                    intent.putExtra("where_enter", "widget_add");
                    context.startActivity(intent);
                    AdEventLogger.getInstance().logEventAndNewUser("favorites_iap_click");
                } else {
                    ComponentName componentName = new ComponentName(App.instance, NewAppGridWidget.class);
                    // The station is stored before the request so it is already in place when the
                    // success broadcast built below reaches NewAppGridWidget.
                    pendingStation = dataRadioStation;
                    Intent intent = new Intent(context, NewAppGridWidget.class);
                    intent.setAction("com.radio.BT_REFRESH_ACTION");
                    // The system fires this broadcast once the user accepts the pin. Using request
                    // code 0 with the same intent on every call means repeated calls resolve to
                    // the same PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.getUpdateFlag());

                    Bundle bundle = new Bundle();
                    RemoteViews appWidgetPreview = new RemoteViews(context.getPackageName(), R.layout.widget_standard);
                    // With an empty or null name, the layout's own title text stays in the
                    // preview. Otherwise the name is shown in white on a dark theme and in
                    // titleColor on a light one.
                    if (!TextUtils.isEmpty(dataRadioStation.name)) {
                        appWidgetPreview.setTextViewText(R.id.tv_title, dataRadioStation.name);
                        if (ThemeUtils.isDarkTheme(App.instance)) {
                            appWidgetPreview.setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.white));
                        } else {
                            appWidgetPreview.setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.titleColor));
                        }
                    }
                    bundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, appWidgetPreview);
                    // Any exception before this point is swallowed by the empty catch, so the user
                    // sees neither a pin dialog nor an error. For example, a null dataRadioStation
                    // fails at the name read, after pendingStation has already been set to null.
                    AppWidgetManager.getInstance(App.instance).requestPinAppWidget(componentName, bundle, pendingIntent);
                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 请求添加Android系统桌面小部件
     */
    public static void requestAddWidget(Context context, DataRadioStation dataRadioStation) {
        // Behaves exactly like addWidget, including the API 26 check and the purchase gate.
        addWidget(context, dataRadioStation);
    }

    /**
     * 添加小部件引导(所有 Android 版本)
     */
    public static void showAddWidgetPrompt(Activity activity) {
        // From Android 10 (API 29) only a short toast is shown; older versions get a yes/no
        // dialog. Each branch logs its own show event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AdEventLogger.getInstance().logEventAndNewUser("widget_toast_show");
            Toast.makeText(activity, R.string.addwidget_tip1, Toast.LENGTH_SHORT).show();
        } else {
            AdEventLogger.getInstance().logEventAndNewUser("widget_alert_show");
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(activity);
            messageDialogBuilder.setMessage(R.string.addwidget_tip)
                    .setConfirmText(R.string.yes)
                    .setCancelText(R.string.no)
                    .setOnDialogButtonClickListener(new OnDialogButtonClickListener() {
                        // Choosing no does nothing here; unlike confirm, it logs no event.
                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            AdEventLogger.getInstance().logEventAndNewUser("widget_alert_yes");
                            // After logging the yes event, the whole task is sent to the
                            // background so the user can reach the home screen to add the widget.
                            activity.moveTaskToBack(true);
                        }
                    }).show();
        }
    }

}
