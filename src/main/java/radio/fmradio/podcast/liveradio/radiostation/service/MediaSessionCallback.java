package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import radio.fmradio.podcast.liveradio.radiostation.RadioService;

/**
 * Media-button and controller commands for FmRadioService, passed to its binder. The binder's
 * names differ from what its methods do: reset resumes, play stops, stop plays the next station and
 * skipNext the previous one.
 */
public class MediaSessionCallback extends MediaSessionCompat.Callback {
    private final FmRadioService service;
    private final RadioService.Stub binder;

    public MediaSessionCallback(FmRadioService service, RadioService.Stub binder) {
        this.service = service;
        this.binder = binder;
    }

    @Override
    public void onPlay() {
        try {
            binder.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            binder.pause(PauseReason.USER);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            binder.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkipToNext() {
        try {
            binder.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkipToPrevious() {
        try {
            binder.skipNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaRadioService looks the station up and plays it.
     */
    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        Intent intent = new Intent("PLAY_STATION_BY_ID");
        intent.putExtra("STATION_ID", mediaId);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
