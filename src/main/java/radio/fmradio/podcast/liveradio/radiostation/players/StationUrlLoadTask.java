/*
 * Resolves a station's playable stream URL off the main thread and reports the outcome.
 * onPreExecute records the start: it adds the station to history and bumps a per-station counter.
 * doInBackground refreshes the station if needed, then returns the stored URL or resolves one by
 * uuid. onPostExecute either hands the URL on or restores the previous station and shows an error
 * toast. The context is held weakly, and every phase stops early once it has been released.
 */
package radio.fmradio.podcast.liveradio.radiostation.players;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;

public class StationUrlLoadTask extends AsyncTask<Void, Void, String> {

    /**
     * A weak reference, so a pending task does not keep the caller's context alive.
     */
    private WeakReference<Context> contextRef;
    private DataRadioStation station;
    /**
     * Must be non-null when a URL is found, because onPostExecute calls it without a check.
     * resultListener is optional.
     */
    private OnUrlLoadedListener urlListener;
    private OnLoadResultListener resultListener;


    public StationUrlLoadTask(DataRadioStation station, Context context,
                              OnUrlLoadedListener listener,OnLoadResultListener resultListener) {
        this.station = station;
        this.contextRef = new WeakReference<>(context);
        this.urlListener = listener;
        this.resultListener=resultListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context == null || station == null) return null;
        App app = (App) context.getApplicationContext();

        // An unloaded station must refresh first. If the refresh fails, the task returns null,
        // which onPostExecute treats as a load failure.
        if (station.isLoaded() == false) {
            boolean success = station.refresh(app.getHttpClient(), context);
            if (success == false)
                return null;
        }

        if (isCancelled()) return null;

        // An empty streamUrl is resolved through the station uuid. Otherwise the stored URL is
        // used as is.
        if (TextUtils.isEmpty(station.streamUrl)) {
            return AppUtils.resolveStreamUrl(app.getHttpClient(), context.getApplicationContext(), station.uuid);
        } else {
            return station.streamUrl;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        Context context = contextRef.get();
        // If the context is gone, neither listener is called.
        if (context == null) return;

        if (url != null) {
            // The resolved URL is cached on the station, so a later run can skip resolving it.
            station.streamUrl = url;
            urlListener.onUrlLoaded(url);
        } else {
            // The station never reaches the service, so the one the service holds is current again
            // and heads the history again, which the player screen and the widget show.
            if (PlaybackController.getCurrentStation() == station) {
                PlaybackController.ask(null);
                DataRadioStation held = PlaybackController.getCurrentStation();
                // If the controller then reports no station, the history and broadcasts are
                // skipped and only the toast remains.
                if (held != null) {
                    ((App) context.getApplicationContext()).getStationStore().addToHistory(held);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("radio.fmradio.podcast.liveradio.radiostation.metaupdate"));
                    context.sendBroadcast(new Intent("radio.fmradio.podcast.liveradio.radiostation.statechange")
                            .putExtra("ACTION_IS_WIDGET", true).setPackage(context.getPackageName()));
                }
            }
            ToastHelper.makeText(context.getApplicationContext(),
                    context.getResources().getText(R.string.error_station_load),
                0).show();
        }
        if(resultListener!=null){
            resultListener.onLoadResult(url!=null? LoadStatus.SUCCESS:LoadStatus.FAILURE);
        }

        super.onPostExecute(url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = contextRef.get();
        if (context == null) return;
        App app = (App) context.getApplicationContext();
        app.getStationStore().addToHistory(station);
        // count how often this station has been started
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt(station.uuid, 0);
        prefs.edit().putInt(station.uuid, ++count).apply();
    }

    public interface OnUrlLoadedListener {
        void onUrlLoaded(String url);
    }
    public interface OnLoadResultListener {
        void onLoadResult(LoadStatus status);
    }
    public enum LoadStatus {
        FAILURE, SUCCESS;
    }

}
