/*
 * Base home-screen widget provider that routes incoming broadcasts and rebuilds every widget of
 * the concrete subclass. onReceive sends actions with the app's package prefix to updateWidgets.
 * updateWidgets inflates a new RemoteViews per widget id from getLayoutId, lets the subclass fill
 * it through updateViews with the playback service's component and the broadcast extras, and
 * pushes it to AppWidgetManager. A refresh action sets a preference flag and posts an event on the
 * shared EventBus. Widget deletion removes the station bound to that widget id from the app's
 * shout history.
 */
package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import f.a.ads.AdLog;

import com.almefen.commom.event.EventBus;
import com.almefen.commom.event.EventMessage;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public abstract class BaseWidget extends AppWidgetProvider {

    private String mTag = "BaseWidget";
    /**
     * Called once per widget id with a freshly inflated RemoteViews; the implementation only edits
     * the views, and updateWidgets pushes them afterwards. data is the broadcast's extras, or null
     * when the update comes from onUpdate.
     */
    public abstract void updateViews(@NonNull Context context, int appWidgetId, RemoteViews remoteViews, ComponentName serviceName, Bundle data);

    /**
     * Request codes 1 to 4 differ per button, so the PendingIntents subclasses build with them
     * stay separate entries.
     */
    private final int mNextRequestCode = 1;

    private final int mPrevRequestCode = 2;

    private final int mPlayPauseRequestCode = 3;

    private final int mLikeRequestCode = 4;

    /**
     * Matched exactly in onReceive; it does not start with the app's package prefix, so it reaches
     * the refresh branch rather than updateWidgets.
     */
    private String mRefreshAction = "com.radio.BT_REFRESH_ACTION";

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle data) {
        ComponentName serviceName = new ComponentName(context, FmRadioService.class);
        // The try encloses the whole loop, so an exception for one id skips every id after it in
        // the array.
        try {
            for (int appWidgetId : appWidgetIds) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(appWidgetId));
                updateViews(context, appWidgetId, remoteViews, serviceName, data);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @LayoutRes
    public abstract int getLayoutId(int i);


    /**
     * The save is skipped without error when the application instance or its shout history is not
     * yet available.
     */
    protected final void pushStation(DataRadioStation station) {
        if (App.instance != null && App.instance.getShoutHistory() != null) {
            App.instance.getShoutHistory().saveStation(station);
        }
    }

    protected final void deleteStation(int appwidgetId) {
        if (App.instance != null && App.instance.getShoutHistory() != null) {
            App.instance.getShoutHistory().deleteStationByWidgetId(appwidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    protected final String getTag() {
        return mTag;
    }

    protected final int getNextRequestCode() {
        return mNextRequestCode;
    }

    protected final int getPrevRequestCode() {
        return mPrevRequestCode;
    }

    protected final int getPlayPauseRequestCode() {
        return mPlayPauseRequestCode;
    }

    protected final int getLikeRequestCode() {
        return mLikeRequestCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AdLog.logErrorTag(mTag, "接收到广播-------------" + action);
        if (action != null) {
            // Any action under the app's package prefix rebuilds all of this provider's widgets,
            // and the intent's extras (for example a play state) go to updateViews. System actions
            // such as APPWIDGET_UPDATE start with "android." and fall through to super, which
            // calls onUpdate.
            if (action.startsWith("radio.fmradio.podcast.liveradio.radiostation.")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Ids are looked up for the runtime subclass, so each concrete provider refreshes
                // only its own widgets.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
                updateWidgets(context, appWidgetManager, appWidgetIds, intent.getExtras());
            } else if (TextUtils.equals(action, mRefreshAction)) {
                // Sets the fisrt_widget preference to true, then posts an event with code 1048578;
                // no widget is redrawn in this branch.
                PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("fisrt_widget", true).apply();
                EventMessage<DataRadioStation> event = new EventMessage<>();
                event.code = 1048578;
                EventBus.post(event);
            } else if (TextUtils.equals(action, AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                // Handled here instead of in super, so AppWidgetProvider does not dispatch
                // onDeleted for this action; a missing id extra falls back to 0.
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                deleteStation(widgetId);
            } else {
                super.onReceive(context, intent);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Standard updates pass null extras, so updateViews gets no play state on this path.
        updateWidgets(context, appWidgetManager, appWidgetIds, null);
    }

    public static String sharedTag;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
