/*
 * Standalone widget provider, independent of BaseWidget, that shows one station card from
 * new_app_widget1 per widget. updateWidget finds the widget's station in the shout history, a
 * static preference-backed cache, or a pending pinned station. It then sets the name, the logo and
 * a LoadingAct launch intent carrying the station uuid, or shows a Home placeholder. onReceive
 * handles collection item taps, a refresh flag and widget deletion, then always passes the intent
 * on to AppWidgetProvider, which dispatches onUpdate and the other callbacks. Removing the last
 * widget clears the whole shout history.
 */
package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import f.a.ads.AdLog;

import java.util.ArrayList;
import java.util.List;

import com.almefen.commom.event.EventMessage;
import com.almefen.commom.event.EventBus;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.util.PendingIntentFlags;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.LoadingAct;

public class NewAppGridWidget1 extends AppWidgetProvider {

    public static String tag = "NewAppWidget";

    /**
     * Static, so the decoded stations are shared by all instances for as long as the process
     * lives; it is filled only while empty.
     */
    public static List<DataRadioStation> cachedStations = new ArrayList<>();

    private static void pushStation(DataRadioStation station) {
        if (App.instance != null && App.instance.getShoutHistory() != null) {
            App.instance.getShoutHistory().saveStation(station);
        }
    }

    /**
     * Calls deleteAll on the shout history, removing all entries rather than those of one widget.
     */
    private  void stopPlayback() {
        if (App.instance != null && App.instance.getShoutHistory() != null) {
            App.instance.getShoutHistory().deleteAll();
        }
    }

    /**
     * Looks in the shout history by widget id first, then in the static cache; an exception from
     * the history counts as a miss.
     */
    private static DataRadioStation findStation(Context context, int widgetId) {
        DataRadioStation station = null;
        try {
            station = App.instance.getShoutHistory().getStationByWidgetId(widgetId);
        } catch (Exception e) {
            AdLog.logVerboseTag(tag, "GETBY:" + e);
        }
        if (station == null) {
            if (cachedStations == null || cachedStations.size() == 0) {
                SharedPreferences shoutCache = PreferenceManager.getDefaultSharedPreferences(context);
                String json = shoutCache.getString("shout", null);
                if (json != null) {
                    List<DataRadioStation> list = DataRadioStation.decodeJson(json, false);
                    cachedStations.addAll(list);
                }
            }
            for (DataRadioStation cache : cachedStations) {
                if (cache.widgetId == widgetId) {
                    station = cache;
                    break;
                }
            }
        }
        return station;
    }

    private void deleteStation(int widgetId) {
        if (App.instance != null && App.instance.getShoutHistory() != null) {
            App.instance.getShoutHistory().deleteStationByWidgetId(widgetId);
        }
    }

    /**
     * Called per id from onUpdate and onAppWidgetOptionsChanged; any exception is swallowed and
     * the widget keeps its previous views.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget1);
            DataRadioStation station = findStation(context, appWidgetId);
            // Only the first widget updated without a station while one is pending takes it; the
            // slot is then cleared.
            if (station == null && WidgetPinHelper.pendingStation != null) {
                station = new DataRadioStation();
                station .widgetId = appWidgetId;
                station .copyFrom(WidgetPinHelper.pendingStation);
                pushStation(station);
                WidgetPinHelper.pendingStation = null;
            }
            if (station != null) {
                if (!TextUtils.isEmpty(station.name)) {
                    views.setTextViewText(R.id.name, station.name);
                }
                if (!TextUtils.isEmpty(station.iconUrl)) {
                    // The logo loads asynchronously. When the load completes, the bitmap is set on
                    // this RemoteViews and the views are pushed to this widget again.
                    Picasso.get().load(station.iconUrl).into(views, R.id.logo, new int[]{appWidgetId});
                } else {
                    // With no icon URL, the app logo is shown instead.
                    views.setImageViewResource(R.id.logo, R.drawable.splash_logo1);
                }
                Intent intentOne = new Intent(context, LoadingAct.class);
                // The uuid is sent as shoutinfo only when non-empty; otherwise LoadingAct opens
                // with no station extra.
                if(!TextUtils.isEmpty(station.uuid)) {
                    intentOne.putExtra("shoutinfo", station.uuid);
                }
                intentOne.addFlags(PendingIntentFlags.getActivityFlags());
                // Request code appWidgetId keeps one PendingIntent per widget, and
                // FLAG_CANCEL_CURRENT replaces the previous one, so a changed uuid takes effect.
                views.setOnClickPendingIntent(R.id.itemradio, PendingIntent.getActivity(context, appWidgetId, intentOne, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)));
            } else {
                String recommend = context.getResources().getString(R.string.nav_item_recommend);
                // Placeholder card: a literal Home label and the app logo, with a launch intent
                // that carries no station.
                views.setTextViewText(R.id.name, "Home");
                views.setImageViewResource(R.id.logo, R.drawable.splash_logo1);
                Intent intentOne = new Intent(context, LoadingAct.class);
                intentOne.addFlags(PendingIntentFlags.getActivityFlags());
                views.setOnClickPendingIntent(R.id.itemradio, PendingIntent.getActivity(context, appWidgetId, intentOne, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)));
            }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Resizing a widget rebuilds only that widget's views.
        updateWidget(context, appWidgetManager, appWidgetId);
        AdLog.logVerboseTag(tag, "onAppWidgetOptionsChanged  : ");
    }

    @Override
    public void onDisabled(Context context) {
        AdLog.logVerboseTag(tag, "onDisabled  : ");
        // onDisabled runs once the last widget of this provider is removed.
        stopPlayback();
    }

    @Override
    public void onEnabled(Context context) {
        AdLog.logVerboseTag(tag, "onEnabled  : ");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        AdLog.logVerboseTag(tag, "GridWidgetProvider onReceive : " + intent.getAction());
        // Item taps from a collection view arrive here; the station uuid from the fill-in extra is
        // passed to LoadingAct as shoutinfo.
        if (TextUtils.equals(action, "com.radio.COLLECTION_VIEW_ACTION")) {
            int viewIndex = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    0);
            String name = intent.getStringExtra("com.radio.COLLECTION_VIEW_EXTRA");
            Intent intentOne = new Intent(context, LoadingAct.class);
            intentOne.putExtra("shoutinfo", name);
            intentOne.addFlags(PendingIntentFlags.getActivityFlags());
            context.startActivity(intentOne);
            // The intent is replaced by the activity intent, which has no action, so the super
            // call at the end dispatches no widget callback for this tap.
            intent = intentOne;
        } else if (TextUtils.equals(action, "com.radio.BT_REFRESH_ACTION")) {
            // Sets the fisrt_widget preference and posts event code 1048578; no widget is redrawn
            // here.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("fisrt_widget", true).apply();
            EventMessage<DataRadioStation> event = new EventMessage<>();
            event.code = 1048578;
            EventBus.post(event);
        }else  if (TextUtils.equals(action, AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // A missing id extra falls back to 0; the super call below then also dispatches
            // onDeleted, which is not overridden.
            deleteStation(widgetId);
        }

        // Every branch reaches this call, so update, enable, disable and options broadcasts still
        // reach the overrides above.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, getClass());
        // The ids passed in are replaced by every id of this provider, so an update for widget 7
        // alone also redraws widgets 3 and 9 if they exist.
        int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int appWidgetId : appWidgetIds2) {
            AdLog.logVerboseTag(tag, "onUpdate  : " + appWidgetId);
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        // The base onUpdate is empty, so this call leaves the widgets unchanged.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}
