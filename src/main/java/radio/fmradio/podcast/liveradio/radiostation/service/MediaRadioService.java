/*
 * Media browser service that lets outside clients browse stations and drive playback. Browse
 * requests go to a MediaTreeProvider built in onCreate. Playback belongs to FmRadioService, which
 * onCreate both starts and binds; once bound, that service's media session token becomes this
 * browser's token. A local broadcast carrying a station id is resolved through the same tree and
 * played by a StationLoadTask, which replaces any earlier task. onDestroy removes the receiver
 * registration and the binding.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.RadioService;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.StationLoadTask;

public class MediaRadioService extends MediaBrowserServiceCompat  {

    private StationLoadTask playTask;
    /**
     * Remote interface to FmRadioService; null until onServiceConnected runs and again after a
     * disconnect, and passed to StationLoadTask as it is at that moment.
     */
    private RadioService player;

    private ServiceConnection serviceConnection;

    private MediaTreeProvider mediaTree;

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return mediaTree.getRoot(clientPackageName, clientUid, rootHints);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        mediaTree.loadChildren(parentId, result);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        App app = (App) this.getApplication();

        mediaTree = new MediaTreeProvider(app);

        Intent intent = new Intent(this, FmRadioService.class);
        // Started as well as bound, so FmRadioService's lifetime does not end when this service
        // unbinds.
        startService(intent);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                player = RadioService.Stub.asInterface(service);
                try {
                    // A RemoteException here is only printed, which leaves the session token
                    // unset.
                    setSessionToken(player.getMediaSessionToken());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                player = null;
            }
        };

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter mStatusIntentFilter = new IntentFilter();
        mStatusIntentFilter.addAction("PLAY_STATION_BY_ID");
        LocalBroadcastManager.getInstance(this).registerReceiver(stationReceiver, mStatusIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stationReceiver);
        unbindService(serviceConnection);
    }

    private final BroadcastReceiver stationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("PLAY_STATION_BY_ID".equals(action)) {
                String stationId = intent.getStringExtra("STATION_ID");
                // Ids unknown to the media tree give null, and the broadcast is then ignored.
                DataRadioStation station = mediaTree.getStationById(stationId);
                if (station != null) {
                    if (playTask != null) {
                        // cancel(false) asks the previous load to stop without interrupting its
                        // thread, so only the newest request is kept in playTask.
                        playTask.cancel(false);
                    }
                    playTask = new StationLoadTask(context, station, player);
                    playTask.execute();
                }
            }
        }
    };
}
