/*
 * Runs radio playback as a started and bound service that owns one Player, a MediaSessionCompat
 * and the foreground media notification. It is driven by the RadioService binder, notification and
 * widget action intents, media buttons and the session callback. Player callbacks are posted to a
 * main-looper Handler and fan out into notification rebuilds, session state, broadcasts to widgets
 * and screens, and listening history. The fields station, pauseReason, errorRes and streamInfo
 * decide what showNotification and setPlaybackState show, so they are set before those calls.
 * onCreate must run first, since it creates the player, session, handler and artwork that every
 * later path uses.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.media.session.MediaButtonReceiver;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.almefen.commom.banner.util.LogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import f.a.ads.AdLog;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.RadioService;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.history.HistoryEditor;
import radio.fmradio.podcast.liveradio.radiostation.history.HistoryItem;
import radio.fmradio.podcast.liveradio.radiostation.history.SessionManager;
import radio.fmradio.podcast.liveradio.radiostation.notify.NotificationScheduler;
import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackManager;
import radio.fmradio.podcast.liveradio.radiostation.playback.RecordItem;
import radio.fmradio.podcast.liveradio.radiostation.players.PlayState;
import radio.fmradio.podcast.liveradio.radiostation.players.Player;
import radio.fmradio.podcast.liveradio.radiostation.players.selector.PlayerType;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.live.ShoutcastInfo;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.widget.NewAppGridWidget;

public class FmRadioService extends JobIntentService implements Player.PlayerCallback {
    /**
     * Seconds left before the play-time milestone event. It is static, so the count carries across
     * service instances in one process. analyTask decrements it once per second while isPlaying is
     * true, and the event fires when it reaches 3, that is, after 297 counted seconds from the
     * starting 300.
     */
    public static int analyCountdown = 300;
    private final String tag = "PLAY";
    private final String analyKey = "player.service.analys";
    /**
     * Registered by registerNoisyReceiver for ACTION_AUDIO_BECOMING_NOISY and removed by
     * unregisterNoisy, which only removes it while the media session is active.
     */
    private BecomingNoisyReceiver noisyReceiver = new BecomingNoisyReceiver();
    /**
     * Registered in onCreate for wired and Bluetooth headset connection changes, and unregistered
     * in onDestroy.
     */
    private HeadsetConnectionReceiver headsetReceiver = new HeadsetConnectionReceiver();
    /**
     * Receives the pause, resume, next, previous and stop actions and the statechange broadcasts;
     * registered in onCreate and unregistered in onDestroy.
     */
    NewAppGridWidget widget;
    /**
     * Watches the network only while the warn_no_wifi preference is on; see registerNetworkWarning
     * and networkListener.
     */
    private NetworkMonitor networkMonitor = new NetworkMonitor();
    /**
     * Why playback last paused. METERED_CONNECTION changes the notification text and the session
     * error message, and FOCUS_LOSS_TRANSIENT lets a later focus gain resume playback.
     * stopPlayback and resumePlayback reset it to NONE.
     */
    private PauseReason pauseReason = PauseReason.NONE;
    /**
     * String resource id of the last player error, or -1 for none. handleStateChange resets it to
     * -1 on every state change, so an error shows only until the player moves to another state.
     */
    private int errorRes = -1;
    /**
     * Total length of the running sleep timer in seconds. startSleepTimer adds to it and
     * cancelSleepTimer clears it.
     */
    private long sleepSeconds = 0;
    /**
     * Time in ms of the last metered-connection pause. resumePlayback uses it to tell whether the
     * resume came within 20 seconds.
     */
    private long meteredPauseTime;
    private SharedPreferences preferences;
    private StreamLiveInfo streamInfo = new StreamLiveInfo(null);
    /**
     * Liveness flag from the last onShoutcastInfo call, reported by the binder's isLive.
     */
    private boolean live = false;
    /**
     * Wall-clock ms when the player last reached Playing; the binder returns it from
     * getBufferedDuration.
     */
    private long playStartTime = 0;
    private Context context;
    private DataRadioStation station;
    private Handler handler;
    private Player player;
    private BitmapDrawable artwork;
    // Picasso keeps only a weak reference to its Target, so the service holds it here.
    private Target artworkTarget;
    private CountDownTimer sleepTimer;
    private MediaSessionCompat mediaSession;
    private AudioManager audioManager;
    private ShoutcastInfo shoutcastInfo;
    private SessionManager sessionManager;
    /**
     * True once showNotification has posted a foreground notification. stopPlayback clears it, and
     * onStartCommand posts a notification again while it is false.
     */
    private boolean notificationShown = false;
    private ToneGenerator toneGenerator;
    /**
     * Pending task that stops the metered warning tone after 2000 ms; cancelToneStop removes it
     * before it runs.
     */
    private Runnable toneStopRunnable;
    /**
     * Static mirror of the last Playing or Paused state handled by onPlayStateChanged. It is read
     * by onStartCommand for pauseresume and by analyTask.
     */
    public static boolean isPlaying;

    /**
     * Binder returned from onBind. Its methods forward to service methods under the AIDL names.
     * For example, seekTo(n) adds n seconds to the sleep timer, getBufferedPosition returns the
     * sleep timer total, setRepeat(b) loads the current station with isLive b, and setPlayerType
     * pauses with the metered warning.
     */
    private final RadioService.Stub binder = new RadioService.Stub() {
        // Tears down playback, notification and timers through stopPlayback; reset() below resumes
        // through resumePlayback.
        @Override
        public void play() throws RemoteException {
            stopPlayback();
        }

        @Override
        public void reset() throws RemoteException {
            resumePlayback();
        }

        @Override
        public void playUrl(String url, int media) throws RemoteException {

        }

        @Override
        public void release() throws RemoteException {
            cancelSleepTimer();
        }

        // getPlayState, isPlaying and isReady read player without a null check, so they rely on
        // onCreate having created it.
        @Override
        public PlayState getPlayState() throws RemoteException {
            return player.getState();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return player.isPlaying();
        }

        @Override
        public boolean isReady() throws RemoteException {
            return player.isReady();
        }

        @Override
        public boolean isBuffering() throws RemoteException {
            return player != null && player.isBuffering();
        }

        @Override
        public boolean isLive() throws RemoteException {
            return live;
        }

        @Override
        public long getDuration() throws RemoteException {
            return player != null ? player.getDuration() : 0;
        }

        @Override
        public long getPosition() throws RemoteException {
            return player != null ? player.getPosition() : 0;
        }

        @Override
        public long getBufferedPosition() throws RemoteException {
            return getSleepSeconds();
        }

        @Override
        public long getBufferedDuration() throws RemoteException {
            return playStartTime;
        }

        // Returns the current station's uuid, or null when no station is set.
        @Override
        public String getStationName() throws RemoteException {
            return station != null ? station.uuid : null;
        }

        @Override
        public StreamLiveInfo getStreamInfo() throws RemoteException {
            return streamInfo;
        }

        @Override
        public ShoutcastInfo getShoutcastInfo() throws RemoteException {
            return shoutcastInfo;
        }

        @Override
        public PauseReason getPauseReason() throws RemoteException {
            return pauseReason;
        }

        @Override
        public void pause(PauseReason reason) throws RemoteException {
            pausePlayback(reason);
        }

        // Moves to the previous station in the record store; stop() below moves to the next one.
        @Override
        public void skipNext() throws RemoteException {
            playPrevious();
        }

        @Override
        public void stop() throws RemoteException {
            playNext();
        }

        @Override
        public void setPlayerType(PlayerType type) throws RemoteException {
            onMeteredConnection(type);
        }

        // Starts recording, unpaused, and restarts the per-second counter from 0. destroy() removes
        // the counter task.
        @Override
        public void prepare() throws RemoteException {
            //Start record
            if (player != null) {
                ((App) getApplication()).getPlaybackManager().startRecord(FmRadioService.this, player);
                ToastHelper.makeText(App.instance, R.string.record_started, Toast.LENGTH_SHORT).show();
                broadcastAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
                if (handler != null) {
                    playSeconds = 0;
                    timerPaused = false;
                    handler.post(playSecondsTask);
                }
            }
        }

        // Stops the recording started by prepare, zeroes playSeconds and removes the per-second
        // counter task.
        @Override
        public void destroy() throws RemoteException {
            //Stop Record
            if (player != null) {
                ((App) getApplication()).getPlaybackManager().stopRecord(player);
                ToastHelper.makeText(App.instance, R.string.record_successfully, Toast.LENGTH_SHORT).show();
                broadcastAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
                playSeconds = 0;
                if (handler != null) {
                    handler.removeCallbacks(playSecondsTask);
                }
            }
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            startSleepTimer(position);
        }

        @Override
        public void clearQueue() throws RemoteException {
            if (player != null) {
            }
        }

        @Override
        public void setRepeat(boolean repeat) throws RemoteException {
            startPlayback(repeat);
        }

        // Returns the name of the recording item the playback manager holds for this player, or
        // null when there is no player or no such item.
        @Override
        public String getTitle() throws RemoteException {
            if (player != null) {
                PlaybackManager playbackManager = ((App) getApplication()).getPlaybackManager();
                RecordItem recordItem = playbackManager.getRecordItem(player);
                if (recordItem != null) {
                    return recordItem.getName();
                }
            }
            return null;
        }

        // Controllers use this token to connect to the session created in onCreate.
        @Override
        public MediaSessionCompat.Token getMediaSessionToken() throws RemoteException {
            return mediaSession.getSessionToken();
        }

        @Override
        public DataRadioStation getCurrentStation() throws RemoteException {
            return station;
        }

        // Only sets the station and pushes it to history; playback does not start here.
        @Override
        public void playStation(DataRadioStation station) {
            setStation(station);
        }
    };

    public FmRadioService() {
    }

    /**
     * Network monitoring runs only when warn_no_wifi is on, which is off by default.
     * networkListener then reacts to changes reported by the monitor.
     */
    private void registerNetworkWarning() {
        if (preferences.getBoolean("warn_no_wifi", false)) {
            networkMonitor.register(this, networkListener);
        }
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers in this process see it. The state
     * broadcasts in onPlayStateChanged use context.sendBroadcast instead.
     */
    void broadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void unregisterNetwork() {
        networkMonitor.unregister(this);
    }

    /**
     * Posts to the main-looper handler so the toast is shown from that thread even when an error
     * callback arrives on another thread.
     */
    private void postToast(int errorRes) {
        handler.post(() -> showToast(errorRes));
    }

    /**
     * Rebuilds the notification by replaying the current player state through onPlayStateChanged.
     * That replay also repeats the state's broadcasts and widget update and, for Playing, the
     * metadata update and the delayed maybeAnalyze.
     */
    private void refreshNotification() {
        onPlayStateChanged(player.getState());
    }

    /**
     * Performs a full teardown. It clears the pause reason, stream info and notificationShown,
     * stops any metered tone, gives up audio focus and the noisy receiver, stops the player and
     * the sleep timer, removes the foreground notification and stops network monitoring.
     */
    public void stopPlayback() {
        pauseReason = PauseReason.NONE;
        meteredPauseTime = 0;
        notificationShown = false;
        streamInfo = new StreamLiveInfo(null);
        shoutcastInfo = null;
        cancelToneStop();
        releaseAudioFocus();
        unregisterNoisy();
        player.stop();
        cancelSleepTimer();
        stopForeground(true);
        unregisterNetwork();
    }

    /**
     * A transient focus loss keeps the focus request so that the later AUDIOFOCUS_GAIN still
     * reaches focusListener, which resumes only for that reason. Every other reason abandons
     * focus. A metered pause also records its time for resumePlayback.
     */
    public void pausePlayback(PauseReason reason) {
        pauseReason = reason;
        cancelToneStop();
        if (reason == PauseReason.METERED_CONNECTION) {
            meteredPauseTime = System.currentTimeMillis();
        }
        if (reason != PauseReason.FOCUS_LOSS_TRANSIENT) {
            releaseAudioFocus();
        }

        player.pause();
    }

    /**
     * Asks the record store for the station after the current one. When already playing it
     * switches directly; otherwise it goes through playWithAd. Nothing happens without a current
     * station or a next one.
     */
    public void playNext() {
        if (station != null) {
            App app = (App) getApplication();
            DataRadioStation next = app.getRecordStore().nextStation(+1, station);
            if (next != null) {
                if (player.isPlaying()) {
                    startStation(next);
                } else {
                    playWithAd(next);
                }
            }
        }
    }

    /**
     * Same as playNext, with a step of -1 through the record store.
     */
    public void playPrevious() {
        if (station != null) {
            App app = (App) getApplication();
            DataRadioStation prev = app.getRecordStore().nextStation(-1, station);
            if (prev != null) {
                if (player.isPlaying()) {
                    startStation(prev);
                } else {
                    playWithAd(prev);
                }
            }
        }
    }

    /**
     * Within 20 s of a metered pause it restarts directly: paused at t and resumed at t+5000 ms
     * gives an elapsed time between 0 and 20000, so it registers network monitoring and audio
     * focus and skips playWithAd. Otherwise the station goes through playWithAd. With no current
     * station, the store's first station is used. If the player is already playing, nothing
     * restarts, but the pause reason is still cleared.
     */
    public void resumePlayback() {
        cancelToneStop();

        boolean needWarning = false;
        if (pauseReason == PauseReason.METERED_CONNECTION && 20000 > (System.currentTimeMillis() - meteredPauseTime) && (System.currentTimeMillis() - meteredPauseTime) > 0) {
            needWarning = true;
        }
        pauseReason = PauseReason.NONE;
        meteredPauseTime = 0;

        if (!player.isPlaying()) {
            App app = (App) getApplication();
            final DataRadioStation station = this.station != null ? this.station : app.getStationStore().getFirstStation();
            if (station != null) {
                if (needWarning) {
                    registerNetworkWarning();
                    requestAudioFocus();
                    startStation(station);
                } else {
                    playWithAd(station);
                }
            }
        }
    }


    /**
     * Adds or removes the current station in the favourite store, then sends a widget state
     * broadcast without a play state so widgets redraw. The action string passed here only reaches
     * the log.
     */
    public void toggleLike() {
        if (station == null) return;
        App app = (App) getApplication();
        if (app.getFavoriteStore().findStationById(station.uuid) != null) {
            app.getFavoriteStore().removeStation(station.uuid);
        } else {
            app.getFavoriteStore().addFavourite(station);
        }
        sendWidgetUpdate("radio.fmradio.podcast.liveradio.radiostation.connecting", null);
    }

    private void releaseAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * Requests permanent focus on the music stream. On refusal it logs and toasts, and
     * startPlayback then loads nothing.
     */
    private int requestAudioFocus() {
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.e(tag, "acquiring audio focus failed!");
            postToast(R.string.error_grant_audiofocus);
        }
        return result;
    }

    /**
     * Turns a player state into the notification, media session state and broadcasts. The Playing
     * and Paused branches also set the static isPlaying. PrePlaying, Playing and Paused
     * dereference station, so it must be set before those states are shown.
     */
    private void onPlayStateChanged(PlayState state) {
        switch (state) {
            case Idle: {
                setPlaybackState(PlaybackStateCompat.STATE_NONE);
                Intent intent = new Intent();
                intent.setAction("radio.fmradio.podcast.liveradio.radiostation.idle");
                context.sendBroadcast(intent);
                sendWidgetUpdate("radio.fmradio.podcast.liveradio.radiostation.idle", state);
            }
            break;
            case PrePlaying: {
                showNotification(station.name, context.getResources().getString(R.string.player_connecting), context.getResources().getString(R.string.player_connecting));
                setPlaybackState(PlaybackStateCompat.STATE_BUFFERING);
                Intent intent = new Intent();
                intent.setAction("radio.fmradio.podcast.liveradio.radiostation.connecting");
                context.sendBroadcast(intent);
                sendWidgetUpdate("radio.fmradio.podcast.liveradio.radiostation.connecting", state);
            }
            break;
            case Playing: {
                isPlaying = true;
                // Only the first Playing state in the process starts analyTask, guarded by the
                // static analyStarted.
                if (!analyStarted) {
                    analyStarted = true;
                    if (handler != null) {
                        handler.post(analyTask);
                    }
                }

                // Logs, once per install, the ms from first_open_time to the first successful
                // play: first_open_time 1000 and now 61000 give 60000. The isfirst_success flag
                // stops later repeats.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
                if (prefs != null) {
                    boolean hasFirst = prefs.getBoolean("isfirst_success", false);
                    if (!hasFirst) {
                        long cur = System.currentTimeMillis();
                        long start = prefs.getLong("first_open_time", 0);
                        long note = cur - start;
                        String log = "start note time: " + note;
                        Bundle bundle = new Bundle();
                        bundle.putString("key_playing_ok_time", String.valueOf(note));
                        AdEventLogger.getInstance().logEventOnly("station_playing_OK_time", bundle);

                        if (App.instance.isNewUser()) {
                            Bundle bundle0 = new Bundle();
                            bundle0.putString("key_newUser_playing_OK_time", String.valueOf(note));
                            AdEventLogger.getInstance().logNewUserOnlyEvent("station_playing_OK_time", bundle0);
                        }
                        prefs.edit().putBoolean("isfirst_success", true).apply();
                    }
                }

                // The notification text is the stream title when there is one; otherwise it is the
                // play string, with the station name as ticker.
                String subtitle = streamInfo.getStreamTitle();
                if (!TextUtils.isEmpty(subtitle)) {
                    showNotification(station.name, subtitle, subtitle);
                } else {
                    showNotification(station.name, context.getResources().getString(R.string.notify_play), station.name);
                }
                // Later putString calls overwrite earlier ones for the same key, so the final
                // artist and title come from the hasArtistAndTitle branch. That gives either the
                // stream's artist and title, or the stream title as title and the station name as
                // artist.
                if (mediaSession != null) {
                    MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                    metadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, station.name);
                    metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, streamInfo.getArtist());
                    metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, streamInfo.getTitle());

                    metadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, station.name);

                    if (streamInfo.hasArtistAndTitle()) {
                        metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, streamInfo.getArtist());
                        metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, streamInfo.getTitle());
                    } else {
                        metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, streamInfo.getStreamTitle());
                        metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, station.name);
                    }
                    // Uses the current artwork bitmap, which is the default drawable from onCreate
                    // until loadArtwork replaces it.
                    metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, artwork.getBitmap());
                    metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork.getBitmap());
                    mediaSession.setMetadata(metadata.build());
                }
                Intent intent = new Intent();
                intent.setAction("radio.fmradio.podcast.liveradio.radiostation.playing");
                context.sendBroadcast(intent);
                sendWidgetUpdate("radio.fmradio.podcast.liveradio.radiostation.playing", state);
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING);

                // Every Playing state, including those replayed by refreshNotification, schedules
                // maybeAnalyze 10 s later.
                handler.postDelayed(this::maybeAnalyze, 10000);
            }
            break;
            case Paused: {
                isPlaying = false;
                showNotification(station.name, context.getResources().getString(R.string.notify_paused), station.name);
                // A pending error shows as STATE_ERROR, so setPlaybackState adds the error text to
                // the session.
                if (errorRes != -1) {
                    setPlaybackState(PlaybackStateCompat.STATE_ERROR);
                } else {
                    setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
                Intent intent = new Intent();
                intent.setAction("radio.fmradio.podcast.liveradio.radiostation.paused");
                context.sendBroadcast(intent);
                sendWidgetUpdate("radio.fmradio.podcast.liveradio.radiostation.paused", state);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Marks the session active, which unregisterNoisy checks before removing the receiver, and
     * publishes STATE_NONE until the player reports a state.
     */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
        mediaSession.setActive(true);
        setPlaybackState(PlaybackStateCompat.STATE_NONE);
    }

    /**
     * Runs on the main looper via onStateChanged. Playing records playStartTime and opens an
     * audio-effect control session for the player's session id. Paused leaves receivers alone. Any
     * other state drops the noisy receiver (except PrePlaying), closes the effect session when the
     * id is positive, and runs a full stopPlayback on Idle. Network monitoring then stops for
     * Paused and Idle and starts otherwise. Finally the notification is rebuilt and a local
     * statechange broadcast carries the state.
     */
    private void handleStateChange(PlayState state, int sessionId) {
        errorRes = -1;
        switch (state) {
            case Playing: {
                registerNoisyReceiver();
                playStartTime = System.currentTimeMillis();
                Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
                i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                context.sendBroadcast(i);
            }
            break;
            case Paused:
                break;
            default: {
                if (state != PlayState.PrePlaying) {
                    unregisterNoisy();
                }
                if (sessionId > 0) {
                    Intent i = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                    i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
                    i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                    context.sendBroadcast(i);
                }
                if (state == PlayState.Idle) {
                    stopPlayback();
                }
            }
            break;
        }
        if (state == PlayState.Paused || state == PlayState.Idle) {
            unregisterNetwork();
        } else {
            registerNetworkWarning();
        }
        onPlayStateChanged(state);
        Intent intent = new Intent();
        intent.setAction("radio.fmradio.podcast.liveradio.radiostation.statechange");
        intent.putExtra("state", (Parcelable) state);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unregisters only while the session is active, tying the receiver to the flag set in
     * registerNoisyReceiver. Any exception from unregisterReceiver is swallowed.
     */
    private void unregisterNoisy() {
        try {
            if (mediaSession.isActive()) {
                mediaSession.setActive(false);
                unregisterReceiver(noisyReceiver);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stops and frees the tone generator and clears the field so that a released generator is not
     * reused.
     */
    private void releaseTone() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * Player errors are posted to the main looper; onErrorRetry takes the same path.
     */
    @Override
    public void onError(int res) {
        handler.post(() -> setErrorState(res));
    }

    @Override
    public void onErrorRetry(int res) {
        onError(res);
    }

    /**
     * Stores the error id before refreshing so that showNotification and setPlaybackState pick up
     * its text.
     */
    private void setErrorState(int res) {
        errorRes = res;
        postToast(res);
        refreshNotification();
    }

    private void showToast(int res) {
        String message = context.getResources().getString(res);
        ToastHelper.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the handler so state handling and its broadcasts run in arrival order on the main
     * looper.
     */
    @Override
    public void onStateChanged(PlayState state, int sessionId) {
        handler.post(() -> handleStateChange(state, sessionId));
    }

    /**
     * Updates the shoutcast info and live flag and tells local listeners to reread metadata; the
     * notification is not rebuilt here.
     */
    @Override
    public void onShoutcastInfo(ShoutcastInfo info, boolean live) {
        shoutcastInfo = info;
        this.live = live;
        broadcastAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
    }

    /**
     * Extends rather than replaces: the old timer is cancelled and a new one counts down the
     * accumulated total, so adding 600 and then 300 seconds gives one 900-second timer. Each
     * one-second tick broadcasts the ms remaining. On finish it logs, broadcasts timerupdate and
     * stops playback. stopPlayback's cancelSleepTimer then resets sleepSeconds to 0, because
     * sleepTimer is still set at that point.
     */
    private void startSleepTimer(int timer) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }

        sleepSeconds += timer;

        sleepTimer = new CountDownTimer(sleepSeconds * 1000, 1000) {
            @Override
            public void onTick(long tick) {
                Intent intent = new Intent();
                intent.setAction("radio.fmradio.podcast.liveradio.radiostation.timertick");
                intent.putExtra("tick", tick);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                AdEventLogger.getInstance().logEventAndNewUser("player_timer_timeout");
                Intent intent = new Intent();
                intent.setAction("radio.fmradio.podcast.liveradio.radiostation.timerupdate");
                context.sendBroadcast(intent);
                stopPlayback();
                sleepTimer = null;
            }
        }.start();
    }

    /**
     * Resets sleepSeconds only when a timer exists; without one the total is left as it is.
     */
    private void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            sleepSeconds = 0;
        }
    }

    /**
     * Every call sends the same statechange broadcast with ACTION_IS_WIDGET set. The action
     * argument is only logged, and the state extra is added only when a state is given.
     */
    private void sendWidgetUpdate(String action, PlayState playState) {
        AdLog.logVerboseTag(tag, "updateWidget ACTION:" + action);
        Intent intent = new Intent("radio.fmradio.podcast.liveradio.radiostation.statechange");
        intent.putExtra("ACTION_IS_WIDGET", true);
        if (playState != null) {
            intent.putExtra("state", (Parcelable) playState);
        }
        sendBroadcast(intent);
    }

    private long getSleepSeconds() {
        return sleepSeconds;
    }

    /**
     * Freezes the recording counter without removing playSecondsTask; the recording writes no bytes
     * until resumeTimer().
     */
    public static void pauseTimer() {
        timerPaused = true;
    }

    /**
     * Undoes pauseTimer; the counter continues from the value it held.
     */
    public static void resumeTimer() {
        timerPaused = false;
    }

    /**
     * Acts only when the stream title changes. It then broadcasts a metadata update, rebuilds the
     * notification and records history with the current time. streamInfo starts as an empty
     * non-null instance, so the first title is compared against that instance.
     */
    @Override
    public void onStreamInfo(StreamLiveInfo info) {
        StreamLiveInfo oldInfo = streamInfo;
        streamInfo = info;
        if (oldInfo == null || !oldInfo.getStreamTitle().equals(info.getStreamTitle())) {
            broadcastAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
            refreshNotification();
            final Date now = Calendar.getInstance().getTime();
            // sessionManager supplies the last history item and an editor to recordHistory.
            sessionManager.updateHistory((last, history) -> recordHistory(info, now, last, history));
        }
    }

    /**
     * If the last item has the same stream title, it is updated in place. Otherwise the history is
     * closed at now and a new item for the current station starts at now. Both paths set endTime
     * to Date(0).
     */
    private void recordHistory(StreamLiveInfo info, Date now, HistoryItem last, HistoryEditor history) {
        if (last != null && last.streamTitle.equals(info.getStreamTitle())) {
            last.endTime = new Date(0);
            history.update(last);
        } else {
            history.closeAt(now);

            HistoryItem item = new HistoryItem();
            item.stationId = station.uuid;
            item.imageUrl = station.iconUrl;
            item.artist = info.getArtist();
            item.title = info.getTitle();
            item.streamTitle = info.getStreamTitle();
            item.startTime = now;
            item.endTime = new Date(0);
            sessionManager.saveItem(item);
        }
    }

    @Override
    public void onBufferProgress(long pos) {
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String scheduleLog = "onHandleWork called with intent: " + intent.toString();
    }

    /**
     * Message priority: the metered-connection text first, then the error text, then title. An
     * error id that does not resolve falls back to title. The service PendingIntents use request
     * code 0 and differ by action; the tap's intent to RadioAct differs from the media session's only
     * by its extras, which PendingIntent does not compare, so the session's uses request code 5
     * (ToolsNotification holds 1, 2 and 3 for its own intents to RadioAct).
     */
    private void showNotification(String subTitle, String title, String ticker) {
        Intent intent = new Intent(context, RadioAct.class);
        intent.putExtra("from", 1);
        intent.putExtra("stationid", station.uuid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent stopIntent = new Intent(context, FmRadioService.class);
        stopIntent.setAction("stop");
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent nextIntent = new Intent(context, FmRadioService.class);
        nextIntent.setAction("next");
        PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent previousIntent = new Intent(context, FmRadioService.class);
        previousIntent.setAction("previous");
        PendingIntent previousPendingIntent = PendingIntent.getService(context, 0, previousIntent, PendingIntent.FLAG_IMMUTABLE);

        // The current player state picks both the message below and whether the notification
        // offers pause or resume.
        PlayState ps = player.getState();

        String message;
        if ((ps == PlayState.Paused || ps == PlayState.Idle) && pauseReason == PauseReason.METERED_CONNECTION) {
            message = context.getResources().getString(R.string.notify_metered_connection);
        } else if (errorRes != -1) {
            try {
                message = context.getResources().getString(errorRes);
            } catch (Resources.NotFoundException e) {
                message = title;
                Log.e(tag, String.format("Unknown play error: %d", errorRes), e);
            }
        } else {
            message = title;
        }
        // Preparing notification channels
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("FmRadio", "FmRadio", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Channel description");
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        //Check brand is Huawei or Honor
        int smallIconRes;
        // Huawei and Honor builds get a separate small icon.
        if (Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor")) {
            smallIconRes = R.drawable.smallicon;
        } else {
            smallIconRes = R.drawable.notification_logo;
        }
        // pending intent if you click the notification
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // setting notification content
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "FmRadio")
                .setContentIntent(pendingIntent)
                .setContentTitle(subTitle)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setTicker(ticker)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(smallIconRes)
                .setLargeIcon(artwork.getBitmap())
                .setProgress(0, 0, false)
                .addAction(R.drawable.ic_skip_previous_24dp, getString(R.string.action_skip_to_previous), previousPendingIntent);

        // Add pause or resume button intent in notification.
        if (ps == PlayState.Playing || ps == PlayState.PrePlaying) {
            // While playing or connecting, the notification is ongoing and offers pause.
            Intent playIntent = new Intent(context, FmRadioService.class);
            playIntent.setAction("pause");
            PendingIntent pendingPlayIntent = PendingIntent.getService(context, 0, playIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(
                    R.drawable.ic_pause_white_24dp,
                    getString(R.string.action_pause),
                    pendingPlayIntent
            );
            builder.setOngoing(true).setOnlyAlertOnce(true);
        } else if (ps == PlayState.Paused || ps == PlayState.Idle) {
            // When paused or idle, the notification can be swiped away, and swiping sends the stop
            // action.
            Intent stopShowIntent = new Intent(context, FmRadioService.class);
            stopShowIntent.setAction("resume");
            PendingIntent stopShowPendingIntent = PendingIntent.getService(context, 0, stopShowIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(
                    R.drawable.ic_play_arrow_white_24dp,
                    getString(R.string.action_resume),
                    stopShowPendingIntent
            );
            builder.setOngoing(false).setDeleteIntent(stopPendingIntent).setOnlyAlertOnce(true);
        }

        builder.addAction(
                R.drawable.ic_skip_next_24dp,
                getString(R.string.action_skip_to_next),
                nextPendingIntent
        );

        // MediaStyle is skipped on Huawei devices on API 22. With a pause or resume action
        // present, actions are added as previous 0, pause/resume 1, next 2 and stop 3. The style
        // reads them at build(), so indices 1, 2 and 3 pick pause/resume, next and stop.
        if (android.os.Build.VERSION.SDK_INT != 22 || !android.os.Build.BRAND.toLowerCase().contains("huawei")) {
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.getSessionToken())
                    .setShowActionsInCompactView(1, 2, 3)   // set big layout prev,play,next index
                    .setCancelButtonIntent(stopPendingIntent)
                    .setShowCancelButton(true));
        }

        builder.addAction(R.drawable.ic_close_white, getString(R.string.action_stop), stopPendingIntent);

        if (android.os.Build.VERSION.SDK_INT != 22 || !android.os.Build.BRAND.toLowerCase().contains("huawei")) {
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.getSessionToken())
                    .setShowActionsInCompactView(1, 2, 3)   // set big layout prev,play,next index
                    .setCancelButtonIntent(stopPendingIntent)
                    .setShowCancelButton(true));
        }
        // Building and passing a notification.
        Notification notification = builder.build();
        startForegroundNotification(notification);
        // Records that a foreground notification exists, so onStartCommand does not post another.
        notificationShown = true;
    }

    /**
     * Posts notification id 1 as a foreground service, with the media-playback type from Android
     * 10 on. startForeground can throw, for example when the system refuses a foreground start, so
     * failures are logged and sent to Crashlytics instead of propagating.
     */
    private void startForegroundNotification(Notification notification) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                AdEventLogger.getInstance().logEventAndNewUser("noti_show");
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } catch (Exception e) {
                LogUtils.e("Unable to start foreground: ${e.message}");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                AdEventLogger.getInstance().logEventAndNewUser("noti_show");
                startForeground(1, notification);
            } catch (Exception e) {
                LogUtils.e("Unable to start foreground: ${e.message}");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * While buffering or playing, the session offers pause; in every other state it offers play
     * instead. For STATE_ERROR the message is the metered text when paused or idle for a metered
     * reason, otherwise the errorRes string, or empty when that id does not resolve.
     */
    private void setPlaybackState(int state) {
        if (mediaSession == null) {
            return;
        }
        long allAction = state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING ?
                (PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH) :
                (PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH);
        PlaybackStateCompat.Builder psBuilder = new PlaybackStateCompat.Builder();
        psBuilder.setActions(allAction);
        if (state == PlaybackStateCompat.STATE_ERROR) {
            String errorMsg;
            PlayState ps = player.getState();
            if ((ps == PlayState.Paused || ps == PlayState.Idle) && pauseReason == PauseReason.METERED_CONNECTION) {
                errorMsg = context.getResources().getString(R.string.notify_metered_connection);
            } else try {
                errorMsg = context.getResources().getString(errorRes);
            } catch (Resources.NotFoundException e) {
                Log.e(tag, String.format("Unknown play error: %d", errorRes), e);
                errorMsg = "";
            }
            psBuilder.setErrorMessage(10, errorMsg);
        }
        psBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mediaSession.setPlaybackState(psBuilder.build());
    }

    /**
     * Acts only when a tone exists. It cancels the scheduled stop and posts the release, so the
     * release runs after any already-queued startMeteredTone.
     */
    private void cancelToneStop() {
        if (toneGenerator != null) {
            handler.removeCallbacks(toneStopRunnable);
            toneStopRunnable = null;
            handler.post(() -> releaseTone());
        }
    }

    /**
     * Sets the station, which also adds it to history, and loads it as non-live.
     */
    private void startStation(DataRadioStation station) {
        setStation(station);
        startPlayback(false);
    }

    /**
     * AppUtils.checkBeforePlay decides the path. Its first callback starts the station at once;
     * its second sets the station and goes through onMeteredConnection with the given player type.
     */
    private void playWithAd(DataRadioStation station) {
        AppUtils.checkBeforePlay(((App) getApplication()), station, PlayerType.INTERNAL, () -> {
            playStationNow(station);
        }, (station1, playerType) -> {
            playStationWithType(station1, playerType);
        });
    }

    private void playStationWithType(DataRadioStation station, PlayerType type) {
        setStation(station);
        onMeteredConnection(type);
    }

    private void playStationNow(DataRadioStation station) {
        startStation(station);
    }

    /**
     * Artwork loads only when a network is available. The stream loads only when focus is granted,
     * and stream and shoutcast info are cleared first so the new station shows no old titles.
     */
    public void startPlayback(boolean isLive) {
        if (AppUtils.isNetworkAvailable(context)) {
            loadArtwork();
        }
        if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            registerNoisyReceiver();
            streamInfo = new StreamLiveInfo(null);
            shoutcastInfo = null;
            player.load(station, isLive);
        }
    }

    public void setStation(DataRadioStation station) {
        this.station = station;
        // the history's first station is the one the player screen and the widget show
        ((App) getApplication()).getStationStore().addToHistory(station);
    }

    /**
     * Pauses with METERED_CONNECTION, stops monitoring and plays a warning tone for 2000 ms. It
     * tells the UI through a local metered_connection broadcast carrying the player type and shows
     * the paused notification at once. During the tone the session reports playing;
     * stopMeteredTone then switches it to STATE_ERROR.
     */
    private void onMeteredConnection(PlayerType type) {
        unregisterNetwork();
        pausePlayback(PauseReason.METERED_CONNECTION);
        handler.post(() -> {
            startMeteredTone();
        });
        toneStopRunnable = () -> stopMeteredTone();
        handler.postDelayed(toneStopRunnable, 2000);
        Intent intent = new Intent();
        intent.setAction("radio.fmradio.podcast.liveradio.radiostation.metered_connection");
        intent.putExtra("PLAYER_TYPE", (Parcelable) type);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        onPlayStateChanged(PlayState.Paused);
    }

    /**
     * Publishes STATE_PLAYING while the tone sounds on the music stream at full ToneGenerator
     * volume.
     */
    private void startMeteredTone() {
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        toneGenerator.startTone(ToneGenerator.TONE_SUP_RADIO_NOTAVAIL, 2000);
    }

    /**
     * Frees the tone and switches the session to STATE_ERROR. While the player is paused or idle,
     * the metered pause reason makes setPlaybackState use the metered text.
     */
    private void stopMeteredTone() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
        toneStopRunnable = null;
        setPlaybackState(PlaybackStateCompat.STATE_ERROR);
    }

    /**
     * When the reported old type is METERED and warn_no_wifi is on, playback pauses with the
     * metered warning.
     */
    private NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onNetworkChanged(boolean connected, NetworkMonitor.NetworkType oldType) {
            if (oldType == NetworkMonitor.NetworkType.METERED && preferences.getBoolean("warn_no_wifi", false)) {
                onMeteredConnection(PlayerType.INTERNAL);
            }
        }
    };


    /**
     * The target width is 70 dp in pixels, for example 210 px at density 3.0; a height of 0 keeps
     * the aspect ratio. Without an icon the default drawable is used at once. On success the
     * notification is rebuilt with the new artwork; on failure the previous artwork stays.
     */
    private void loadArtwork() {
        float artworkSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        if (!station.hasIcon()) {
            artwork = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.play_default_img, null);
            refreshNotification();
            return;
        }
        // Load the station artwork
        Picasso.get()
                .load(station.iconUrl)
                .resize((int) artworkSizePx, 0)
                .into(artworkTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (!AppUtils.shouldRoundArtwork(context)) {
                            artwork = new BitmapDrawable(getResources(), bitmap);
                        } else {
                            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            d.setCircular(true);
                            artwork = new BitmapDrawable(getResources(), d.getBitmap());
                        }
                        refreshNotification();
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * Every bind receives the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sets up state in dependency order: handler, context, audio manager and default artwork
     * before the player, then the session whose token showNotification needs. It then posts a
     * notification right away. From Android 8 on, that is a generic one without stations or the
     * paused one for the first stored station; below 8, it is a plain notification without
     * stations, or the paused one.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new Handler(getMainLooper());
        context = FmRadioService.this;
        sleepTimer = null;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Resources resources = getResources();
        artwork = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.play_default_img, null);
        player = new Player(this);
        player.setListener(this);

        // The session callback drives playback through the same binder that remote clients use.
        mediaCallback = new MediaSessionCallback(FmRadioService.this, binder);

        Intent intentNotifications = new Intent(context.getApplicationContext(), RadioAct.class);
        PendingIntent sessionPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, intentNotifications, PendingIntent.FLAG_IMMUTABLE);

        // Media buttons and transport controls go to mediaCallback, and sessionPendingIntent opens
        // RadioAct from session UIs.
        mediaSession = new MediaSessionCompat(getBaseContext(), getBaseContext().getPackageName(), null, sessionPendingIntent);
        mediaSession.setCallback(mediaCallback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        sessionManager = App.instance.getSessionManager();

        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        headsetFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, headsetFilter);

        widget = new NewAppGridWidget();
        IntentFilter widgetFilter = new IntentFilter();
        widgetFilter.addAction("pause");
        widgetFilter.addAction("resume");
        widgetFilter.addAction("next");
        widgetFilter.addAction("previous");
        widgetFilter.addAction("stop");
        widgetFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.statechange");
        // From API 34 a receiver for the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(widget, widgetFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widget, widgetFilter);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Preparing notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App app = App.instance;
            // With no stored stations there is nothing to show, so a generic notification opening
            // RadioAct keeps the service in the foreground.
            if (app.getStationStore().getStations().size() < 1) {

                //Check brand is Huawei or Honor
                int smallIconRes;
                if (Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor")) {
                    smallIconRes = R.drawable.smallicon;
                } else {
                    smallIconRes = R.drawable.notification_logo;
                }
                Intent notificationIntent = new Intent(this, RadioAct.class);
                notificationIntent.putExtra("from", 1);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String NOTIFICATION_CHANNEL_ID = "FmRadio";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("Channel description");
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(smallIconRes)
                            .setContentTitle(NOTIFICATION_CHANNEL_ID)
                            .setContentIntent(pendingIntent)
                            .setContentText(App.instance.getString(R.string.notify_subtitle));
                    Notification notification = notificationBuilder.build();
                    startForegroundNotification(notification);
                }
            } else {
                // isPlaying is reset before the paused notification for the first stored station
                // is built, so the check below holds whenever that station exists.
                isPlaying = false;
                station = app.getStationStore().getFirstStation();
                if (station != null && !isPlaying) {
                    showNotification(station.name, context.getResources().getString(R.string.notify_paused), station.name);
                    if (errorRes != -1) {
                        setPlaybackState(PlaybackStateCompat.STATE_ERROR);
                    } else {
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    }
                    Intent intent = new Intent();
                    intent.setAction("radio.fmradio.podcast.liveradio.radiostation.paused");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    // The same generic notification is used when the store has stations but
                    // returns no first one.
                    Intent notificationIntent = new Intent(this, RadioAct.class);
                    notificationIntent.putExtra("from", 1);

                    int smallIconRes;
                    //Check brand is Huawei or Honor
                    if (Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor")) {
                        smallIconRes = R.drawable.smallicon;
                    } else {
                        smallIconRes = R.drawable.notification_logo;
                    }
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String NOTIFICATION_CHANNEL_ID = "FmRadio";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription("Channel description");
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    if (mNotificationManager != null) {
                        mNotificationManager.createNotificationChannel(notificationChannel);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(smallIconRes)
                                .setContentTitle(NOTIFICATION_CHANNEL_ID)
                                .setContentIntent(pendingIntent)
                                .setContentText(App.instance.getString(R.string.notify_subtitle));
                        Notification notification = notificationBuilder.build();
                        startForegroundNotification(notification);
                    }
                }
            }
        } else {
            App app = App.instance;
            if (app.getStationStore().getStations().size() < 1) {

                int smallIconRes1;
                //Check brand is Huawei or Honor
                if (Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor")) {
                    smallIconRes1 = R.drawable.smallicon;
                } else {
                    smallIconRes1 = R.drawable.notification_logo;
                }
                Intent notificationIntent = new Intent(this, RadioAct.class);
                notificationIntent.putExtra("from", 1);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String NOTIFICATION_CHANNEL_ID = "FmRadio";
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(smallIconRes1)
                        .setContentTitle(NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setContentText(App.instance.getString(R.string.notify_subtitle));
                Notification notification = notificationBuilder.build();
                // Before Android 8 the generic notification is only posted with id 1, without
                // entering the foreground.
                mNotificationManager.notify(1, notification);
            } else {
                isPlaying = false;
                station = app.getStationStore().getFirstStation();
                if (station != null && !isPlaying) {
                    showNotification(station.name, context.getResources().getString(R.string.notify_paused), station.name);
                    if (errorRes != -1) {
                        setPlaybackState(PlaybackStateCompat.STATE_ERROR);
                    } else {
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    }
                    Intent intent = new Intent();
                    intent.setAction("radio.fmradio.podcast.liveradio.radiostation.paused");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
        // Schedules the local notification work each time the service is created.
        NotificationScheduler.createLocalWork();
    }

    /**
     * stopPlayback runs before the session and player are released, because it uses both. Removing
     * playSecondsTask and analyTask stops their reposting, and the receivers registered in
     * onCreate are unregistered.
     */
    @Override
    public void onDestroy() {
        stopPlayback();
        mediaSession.release();
        player.release();
        if (handler != null) {
            handler.removeCallbacks(playSecondsTask);
            handler.removeCallbacks(analyTask);
        }
        playSeconds = 0;
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(widget);
    }

    /**
     * Falls back to the first history station, then the first favourite, so notification actions
     * have a station. Each action maps to a playback call, and stop returns START_NOT_STICKY.
     * Every intent is also handed to MediaButtonReceiver.handleIntent, which dispatches
     * media-button key events to the session. If no notification is shown yet, one is posted so
     * the service is in the foreground: a generic one without a station, or the paused
     * notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ContextHolder.init(context.getApplicationContext());
        if (station == null) {
            station = App.instance.getStationStore().getFirstStation();
        }
        if (station == null) {
            station = App.instance.getFavoriteStore().getFirstStation();
        }
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "previous":
                        playPrevious();
                        break;
                    case "resume":
                        resumePlayback();
                        break;
                    // Decides with the static isPlaying, not the player's own state.
                    case "pauseresume":
                        if (isPlaying) {
                            pausePlayback(PauseReason.USER);
                            break;
                        }
                        resumePlayback();
                        break;
                    case "likechange":
                        toggleLike();
                        break;
                    case "next":
                        playNext();
                        break;
                    case "stop":
                        stopPlayback();
                        return START_NOT_STICKY;
                    case "pause":
                        pausePlayback(PauseReason.USER);
                        break;
                    // Reacts only to key release, so a press-and-release pair acts once here.
                    case Intent.ACTION_MEDIA_BUTTON: {
                        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            int keyCode = keyEvent.getKeyCode();
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                                playNext();
                            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                                playPrevious();
                            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                                resumePlayback();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }
        if (!notificationShown) {
            if (station == null) {
                // Below Android 8 no foreground notification is required, so without a station the
                // service just stops.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                //Check brand is Huawei or Honor
                int smallIconRes;
                if (Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor")) {
                    smallIconRes = R.drawable.smallicon;
                } else {
                    smallIconRes = R.drawable.notification_logo;
                }
                Intent notificationIntent = new Intent(this, RadioAct.class);
                notificationIntent.putExtra("from", 1);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationChannel notificationChannel = new NotificationChannel("FmRadio", "FmRadio", NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "FmRadio")
                        .setSmallIcon(smallIconRes)
                        .setContentTitle("FmRadio")
                        .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                        .setContentText(App.instance.getString(R.string.notify_subtitle));
                startForegroundNotification(notificationBuilder.build());
            } else {
                onPlayStateChanged(PlayState.Paused);
            }
        }
        return START_STICKY;
    }

    /**
     * Created in onCreate once the binder exists.
     */
    private MediaSessionCompat.Callback mediaCallback = null;
    /**
     * Ignored while the player is inactive. Gaining focus resumes only after a transient loss and
     * sets volume 70, and a duckable loss lowers the volume to 40. Transient and permanent losses
     * pause only if the player is playing; their reasons decide whether focus is kept.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (!player.isActive()) {
                return;
            }

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (pauseReason == PauseReason.FOCUS_LOSS_TRANSIENT) {
                        registerNoisyReceiver();
                        resumePlayback();
                    }
                    player.setVolume(70);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    player.setVolume(40);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    if (player.isPlaying()) {
                        pausePlayback(PauseReason.FOCUS_LOSS_TRANSIENT);
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    if (player.isPlaying()) {
                        pausePlayback(PauseReason.FOCUS_LOSS);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Set by pauseTimer and resumeTimer. While it is true, playSecondsTask keeps running but stops
     * counting.
     */
    public static boolean timerPaused = false;

    /**
     * Adds one to playSeconds each second unless paused, and reposts itself until destroy or
     * onDestroy removes it.
     */
    private Runnable playSecondsTask = new Runnable() {
        @Override
        public void run() {
            if (!timerPaused) {
                playSeconds += 1;
            }

            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Seconds counted for the current recording; static, so other classes read it directly.
     */
    public static int playSeconds = 0;
    /**
     * Guards analyTask so that only the first Playing state in the process starts it.
     */
    public static boolean analyStarted = false;

    /**
     * Runs once a second. While isPlaying is true, it counts analyCountdown down and logs the
     * over-five-minutes event when the count reaches 3. It stops reposting once the count falls
     * below 3.
     */
    private Runnable analyTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                analyCountdown--;

                if (analyCountdown == 3) {
                    AdEventLogger.getInstance().logEventAndNewUser("station_playing_over5min");
                    if (handler != null) {
                        handler.removeCallbacks(this::run);
                    }
                }
            }

            if (handler != null && analyCountdown >= 3) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Runs the analysis only after learning started at least 240000 ms (4 min) ago and the last
     * run is at least 180000 ms (3 min) old. With start_learn_time at 0 it returns at once. A
     * missing last_analy reads as 0, so only the 4-minute condition matters the first time.
     */
    private void maybeAnalyze() {
        long startLearn = preferences.getLong("start_learn_time", 0);
        if (startLearn == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastAnaly = preferences.getLong("last_analy", 0);
        boolean learnedFourMinutes = (now - startLearn >= 240000);
        if (learnedFourMinutes && lastAnaly >= 0 && now - lastAnaly >= 180000) {
            runAnalysis();
        }
    }

    private void runAnalysis() {
        App.execute2(this::analyzeListenData);
    }

    /**
     * Chooses the hour from the comma-separated hour preference through AppUtils.pickBestHour, or
     * 12 when it is empty. The station is the first key, in map order, holding the highest play
     * count: counts A=3, B=5, C=5 give B. An empty count map makes Collections.max throw, which
     * leaves the name empty.
     */
    private void analyzeListenData() {
        LinkedHashMap<String, String> availableNow = AppUtils.getStringMap("station");
        String hourString = preferences.getString("hour", "");
        int hour;
        if (!TextUtils.isEmpty(hourString)) {
            // For example, "20,21,20" becomes the list 20, 21, 20 before it is converted to
            // integers.
            List<String> strings = Arrays.asList(hourString.split(","));
            List<Integer> integers = AppUtils.toIntList(strings);
            hour = AppUtils.pickBestHour(integers);
        } else {
            hour = 12;
        }
        String name = "";
        String link = "";
        String icon = "";
        LinkedHashMap<String, Integer> playCounts = AppUtils.getIntMap("station_count");

        LinkedHashMap<String, String> stationIcons = AppUtils.getStringMap("station_icon");
        try {
            int max = Collections.max(playCounts.values());
            for (Map.Entry<String, Integer> entry : playCounts.entrySet()) {
                if (entry.getValue() == max) {
                    name = entry.getKey();
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Link and icon are taken only for a station present in the current station map.
        if (!TextUtils.isEmpty(name)) {
            if (availableNow.containsKey(name)) {
                link = availableNow.get(name);
                icon = stationIcons.get(name);
            }
        }

        String log = "playerService analyListenData: " + name + "  " + hour + "  " + link + "   " + icon;

        // Schedules a recommendation only when both name and link are present. It saves the choice
        // under the _noti keys, stamps last_analy (which gates maybeAnalyze), schedules the
        // personal work for the current station and logs the schedule for all users and new users.
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(name)) {

            preferences.edit().putInt("hour_noti", hour).apply();
            preferences.edit().putString("link_noti", link).apply();
            preferences.edit().putString("name_noti", name).apply();
            preferences.edit().putString("icon_noti", icon).apply();
            preferences.edit().putLong("last_analy", System.currentTimeMillis()).apply();

            NotificationScheduler.createPersonWork(station.uuid, name, link, icon, hour);

            Bundle bundle = new Bundle();
            bundle.putString("key_schedule", hour + "_" + name);
            AdEventLogger.getInstance().logEventOnly("recommend_push_schedul", bundle);

            Bundle bundle1 = new Bundle();
            bundle1.putString("key_schedule_newuser", hour + "_" + name);
            AdEventLogger.getInstance().logEventIfNewUser("recommend_push_schedul", bundle1);
            preferences.edit().putLong("fire_update", System.currentTimeMillis()).apply();
        } else {
            AdEventLogger.getInstance().logEventAndNewUser("recommend_data_empty");
        }
    }
}
