/*
 * Concrete widget provider drawn from widget_standard that shows now-playing controls. For each
 * widget id, updateViews wires the next, previous, play/pause and like buttons to FmRadioService
 * actions and the card to LoadingAct. It sets the play/pause icon from a broadcast play state,
 * then resolves the widget's station through findStation or a pending pinned station. When a
 * station is found, the title, artwork and favourite icon come from the first station in the
 * station store, not from the bound station; otherwise a Home placeholder is shown. Artwork is
 * applied later by ArtworkCallback, which writes into the same RemoteViews.
 */
package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import f.a.ads.AdLog;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.StationRepository;
import radio.fmradio.podcast.liveradio.radiostation.util.ArtworkLoader;
import radio.fmradio.podcast.liveradio.radiostation.util.PendingIntentFlags;
import radio.fmradio.podcast.liveradio.radiostation.players.PlayState;
import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.LoadingAct;

public  final class NewAppGridWidget extends BaseWidget {

    /**
     * Set to true in onEnabled and to false on every updateViews call; it is only read for
     * logging.
     */
    private boolean isFirstCreate = true;
    /**
     * Per-instance cache of stations decoded from the shout preference, filled on a lookup that
     * misses the shout history.
     */
    private ArrayList<DataRadioStation> cachedStations = new ArrayList<>();

    private DataRadioStation findStation(Context context, int widgetId) {
        DataRadioStation station = null;
        try {
            // Any failure, including App.instance or its shout history being null, is logged and
            // treated as not found.
            station = App.instance.getShoutHistory().getStationByWidgetId(widgetId);
        } catch (Exception e) {
            AdLog.logVerboseTag(getTag(), "GETBY:" + e);
        }
        if (station == null) {
            // The cache is loaded only while empty; once filled it is not refreshed, so later
            // changes to the shout preference are not seen by this instance.
            if (cachedStations == null || cachedStations.size() == 0) {
                SharedPreferences shoutCache = PreferenceManager.getDefaultSharedPreferences(context);
                String json = shoutCache.getString("shout", null);
                if (json != null) {
                    List<DataRadioStation> list = DataRadioStation.decodeJson(json, false);
                    cachedStations.addAll(list);
                }
            }
            // The first cached entry whose widgetId matches wins; with no match the method returns
            // null.
            for (DataRadioStation cache : cachedStations) {
                if (cache.widgetId == widgetId) {
                    station = cache;
                    break;
                }
            }
        }
        return station;
    }
    @Override
    public int getLayoutId(int appWidgetId) {
        return R.layout.widget_standard;
    }
    @Override
    public void updateViews(@NonNull Context context, int appWidgetId, RemoteViews remoteViews, ComponentName serviceName, Bundle data) {
        AdLog.logErrorTag(getTag(),"接收到广播------------- onViewsUpdate isFirstCreate"+isFirstCreate);
        // Each control targets FmRadioService with its own action string and request code, and
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for that code.
        Intent next = new Intent(context, FmRadioService.class);
        next.setAction("next");
        next.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, PendingIntent.getService(context, getNextRequestCode(), next, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

        Intent prev = new Intent(context, FmRadioService.class);
        prev.setAction("previous");
        prev.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.iv_prev, PendingIntent.getService(context, getPrevRequestCode(), prev, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

        Intent pause = new Intent(context, FmRadioService.class);
        pause.setAction("pauseresume");
        pause.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.iv_play_pause, PendingIntent.getService(context, getPlayPauseRequestCode(), pause, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

        Intent like = new Intent(context, FmRadioService.class);
        like.setAction("likechange");
        like.setComponent(serviceName);
        remoteViews.setOnClickPendingIntent(R.id.iv_lyric, PendingIntent.getService(context, getLikeRequestCode(), like, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

            Intent intentOne = new Intent(context, LoadingAct.class);
            intentOne.addFlags(PendingIntentFlags.getActivityFlags());
            // Using appWidgetId as the request code gives each widget its own PendingIntent;
            // FLAG_CANCEL_CURRENT drops any earlier one for that widget before creating it.
            remoteViews.setOnClickPendingIntent(R.id.itemradio, PendingIntent.getActivity(context, appWidgetId, intentOne, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)));

        isFirstCreate=false;
        // The play state arrives only with prefixed broadcasts; on a plain onUpdate data is null
        // and this step is skipped.
        if(data != null ){
            PlayState state = data.getParcelable("state");
            if(state != null ){
                if(state  ==  PlayState.Playing){
                    remoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_pause_white_24dp);
                }else{
                    remoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_play_arrow_white_24dp);
                }
            }
        }
        DataRadioStation station = findStation(context, appWidgetId);
        // A station waiting in WidgetPinHelper goes to the first widget updated without a stored
        // station. It is copied with this widget id, saved, and the pending slot cleared, so a
        // widget updated later does not claim it.
        if(station == null && WidgetPinHelper.pendingStation != null){
            station = new DataRadioStation();
            station .widgetId = appWidgetId;
            station .copyFrom(WidgetPinHelper.pendingStation);
            pushStation(station);
            WidgetPinHelper.pendingStation = null;
        }

            if (station != null) {
                if (App.instance != null) {
                    // Overrides the icon set from the broadcast state above with the controller's
                    // current status.
                    if(PlaybackController.isPlaying()){
                        remoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_pause_white_24dp);
                    }else{
                        remoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_play_arrow_white_24dp);
                    }
                    StationRepository history = App.instance.getStationStore();
                    StationRepository favouriteStore = App.instance.getFavoriteStore();
                    // If the store has no first station, the title, cover and favourite views keep
                    // their layout defaults and only the play/pause icon is updated.
                    DataRadioStation currentStation = history.getFirstStation();
                    if (currentStation != null) {
                        AdLog.logErrorTag(getTag(), "currentStation:" + currentStation.name);
                        AdLog.logErrorTag(getTag(), "currentStation:" + currentStation.iconUrl);
                        remoteViews.setTextViewText(R.id.tv_title, currentStation.name);
                        ArtworkLoader loader= ArtworkLoader.INSTANCE;
                        // Artwork arrives asynchronously and is written into this same RemoteViews
                        // through ArtworkCallback, which pushes it to the widget again.
                        loader.loadArtwork(context, currentStation, new ArtworkCallback(remoteViews, context, appWidgetId));
                        // The favourite lookup is by uuid; a hit shows the solid heart, otherwise
                        // the outline one.
                        DataRadioStation favouriteEntry = favouriteStore.findStationById(currentStation.uuid);
                        if (favouriteEntry != null) {
                            remoteViews.setImageViewResource(R.id.iv_lyric, R.drawable.ic_baseline_favorite_solide_24);
                        }else{
                            remoteViews.setImageViewResource(R.id.iv_lyric, R.drawable.ic_baseline_favorite_white_24);
                        }

                    }
                }
            } else {
                // Without a station, the name text is shown with a Home label, the control row is
                // hidden and the cover shows the app logo.
                remoteViews.setViewVisibility(R.id.name, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.right_ll, View.GONE);
                String recommend = "Home";
                remoteViews.setTextViewText(R.id.name, recommend);

                    remoteViews.setImageViewResource(R.id.iv_cover, R.drawable.splash_logo1);
            }

    }
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AdLog.logErrorTag(getTag(),"接收到广播------------- "+"第一次创建");
        isFirstCreate=true;
        // isFirstCreate is reset here and cleared again by the next updateViews; the playback
        // controller is bound with this context.
        PlaybackController.bind(context);
    }
}
