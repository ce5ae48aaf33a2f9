package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.RadioService;
import radio.fmradio.podcast.liveradio.radiostation.players.PlayState;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;

/**
 * Static access to FmRadioService for the screens. Several of the binder's method names do
 * something else than they say (see FmRadioService's binder); each method here calls the one that
 * does its job. Until the service is bound, queries answer "nothing playing" and a station to play
 * waits for the binding; a station asked to play is the current station from then on, unless
 * its stream URL fails to load.
 */
public class PlaybackController {
    private static RadioService service;
    private static int bindCount;
    private static DataRadioStation pendingStation;
    /** The station asked to play until the service has it (its URL still loads or the binding waits). */
    private static DataRadioStation askedStation;
    private static long sleepTimerStart;
    /** Run once the binding connects (see whenBound). */
    private static Runnable onBound;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = RadioService.Stub.asInterface(binder);
            if (service != null && pendingStation != null) {
                DataRadioStation station = pendingStation;
                pendingStation = null;
                play(station);
            }
            if (service != null && onBound != null) {
                Runnable task = onBound;
                onBound = null;
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Starts and binds the service through the application context, so that any context will do,
     * a receiver's too. Each bind needs one unbind; the last unbind releases the binding.
     */
    public static void bind(Context context) {
        if (bindCount++ > 0) {
            return;
        }
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, FmRadioService.class);
        try {
            app.startService(intent);
        } catch (IllegalStateException e) {
            // not allowed from the background: binding alone keeps the service up while bound
        }
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context) {
        if (bindCount > 0 && --bindCount == 0) {
            context.getApplicationContext().unbindService(connection);
            service = null;
        }
    }

    /**
     * Runs the task at once when the service is bound, else once the binding connects.
     */
    public static void whenBound(Runnable task) {
        if (service != null) {
            task.run();
        } else {
            onBound = task;
        }
    }

    /**
     * True once the service is bound.
     */
    public static boolean isActive() {
        return service != null;
    }

    /**
     * Makes the station the current one from the moment it is asked to play, before play() gets it.
     */
    public static void ask(DataRadioStation station) {
        askedStation = station;
    }

    /**
     * Plays the station at its streamUrl (set it before), binding the service first if needed.
     */
    public static void play(DataRadioStation station) {
        if (service == null) {
            pendingStation = station;
            if (bindCount == 0) {
                bind(App.instance);
            }
            return;
        }
        askedStation = null;
        try {
            service.playStation(station);
            service.setRepeat(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void pause(PauseReason reason) {
        if (service != null) {
            try {
                service.pause(reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isPlaying() {
        try {
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean isConnecting() {
        try {
            return service != null && (service.getPlayState() == PlayState.PrePlaying || service.isBuffering());
        } catch (RemoteException e) {
            return false;
        }
    }

    public static PlayState getPlayState() {
        try {
            return service != null ? service.getPlayState() : PlayState.Idle;
        } catch (RemoteException e) {
            return PlayState.Idle;
        }
    }

    public static PauseReason getPauseReason() {
        try {
            return service != null ? service.getPauseReason() : PauseReason.NONE;
        } catch (RemoteException e) {
            return PauseReason.NONE;
        }
    }

    public static DataRadioStation getCurrentStation() {
        if (askedStation != null) {
            return askedStation;
        }
        try {
            return service != null ? service.getCurrentStation() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public static boolean hasCurrentStation() {
        return getCurrentStation() != null;
    }

    public static String getCurrentStationUuid() {
        try {
            // The binder's getStationName answers the station's id.
            return service != null ? service.getStationName() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Never null: an empty info when nothing is known.
     */
    public static StreamLiveInfo getStreamLiveInfo() {
        StreamLiveInfo info = null;
        try {
            info = service != null ? service.getStreamInfo() : null;
        } catch (RemoteException e) {
            // an empty info below
        }
        return info != null ? info : new StreamLiveInfo(null);
    }

    public static boolean isRecording() {
        try {
            // getTitle answers the name of the recording in progress.
            return service != null && service.getTitle() != null;
        } catch (RemoteException e) {
            return false;
        }
    }

    public static void startRecording() {
        if (service != null) {
            try {
                service.prepare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopRecording() {
        if (service != null) {
            try {
                service.destroy();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds seconds to the sleep timer (the service adds them up until cancelled) and restarts it.
     */
    public static void startSleepTimer(int seconds) {
        if (service != null) {
            try {
                service.seekTo(seconds);
                sleepTimerStart = SystemClock.elapsedRealtime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void cancelSleepTimer() {
        if (service != null) {
            try {
                service.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seconds left on the sleep timer, 0 when none runs.
     */
    public static long getSleepTimerRemaining() {
        long total = 0;
        try {
            // getBufferedPosition answers the sleep timer's total seconds.
            total = service != null ? service.getBufferedPosition() : 0;
        } catch (RemoteException e) {
            // no timer known
        }
        return total <= 0 ? 0 : Math.max(0, total - (SystemClock.elapsedRealtime() - sleepTimerStart) / 1000);
    }

    public static void loadIcon(ImageView view, String url) {
        Picasso.get().load(url).into(view);
    }
}
