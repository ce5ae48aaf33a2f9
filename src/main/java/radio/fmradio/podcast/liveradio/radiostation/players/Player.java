/*
 * Wraps a StreamPlayer behind the service's interface. load picks the stream address and starts
 * it, and the control methods pass straight through. The listener installed in the constructor
 * mirrors the state and buffering that the stream player reports and forwards every event to the
 * single PlayerCallback. The PlaybackContract methods hand the stream's path, headers and
 * recording listener through to the same StreamPlayer. Events are dropped while no callback is
 * set, though state and buffering are still tracked.
 */
package radio.fmradio.podcast.liveradio.radiostation.players;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackContract;
import radio.fmradio.podcast.liveradio.radiostation.playback.StreamListener;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.live.ShoutcastInfo;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;

/**
 * The service's player: plays a station through a RadioPlayer and reports to one PlayerCallback.
 * As a PlaybackContract it lets PlaybackManager record the stream.
 */
public class Player implements PlaybackContract {
    private final Context context;
    private final RadioPlayer radioPlayer = new StreamPlayer();
    private PlayerCallback callback;
    private PlayState state = PlayState.Idle;
    private boolean buffering;

    public Player(Context context) {
        this.context = context;
        radioPlayer.setPlayerListener(new RadioPlayer.RadioPlayerListener() {
            @Override
            public void onPlayStateChanged(PlayState newState) {
                // Kept here so getState and the is- methods answer without asking the stream
                // player; a state change also ends any buffering.
                state = newState;
                buffering = false;
                if (callback != null) {
                    // The session id is read at each change because every new stream creates a new
                    // MediaPlayer with its own session.
                    callback.onStateChanged(newState, radioPlayer.getAudioSessionId());
                }
            }

            @Override
            public void onErrorCode(int code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onStreamInfo(StreamLiveInfo liveInfo) {
                if (callback != null) {
                    callback.onStreamInfo(liveInfo);
                }
            }

            @Override
            public void onBufferingChanged(int percentage) {
                // StreamPlayer reports only 0 when MediaPlayer starts buffering and 100 when it
                // ends, so buffering is true between the two.
                buffering = percentage < 100;
                if (callback != null) {
                    callback.onBufferProgress(percentage);
                }
            }

            @Override
            public void onShoutcastInfo(ShoutcastInfo shoutcastInfo, boolean changed) {
                if (callback != null) {
                    callback.onShoutcastInfo(shoutcastInfo, changed);
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; null stops the forwarding.
     */
    public void setListener(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Plays the station's resolved stream address, or its listed one when none was resolved.
     */
    public void load(DataRadioStation station, boolean isLive) {
        // TextUtils.isEmpty covers both null and the empty string.
        String url = TextUtils.isEmpty(station.streamUrl) ? station.url : station.streamUrl;
        radioPlayer.prepare(App.instance.getHttpClient(), url, context, isLive);
    }

    public PlayState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayState.Playing;
    }

    public boolean isReady() {
        return state != PlayState.Idle;
    }

    public boolean isBuffering() {
        // Connecting counts as buffering as well.
        return buffering || state == PlayState.PrePlaying;
    }

    public long getDuration() {
        // StreamPlayer always returns 0 here.
        return radioPlayer.getDuration();
    }

    public long getPosition() {
        return radioPlayer.getPosition();
    }

    public void pause() {
        radioPlayer.pause();
    }

    public void stop() {
        radioPlayer.stop();
    }

    public void release() {
        radioPlayer.stop();
    }

    /**
     * @param volume 0 to 100
     */
    public void setVolume(int volume) {
        // Example: 50 becomes 0.5f, the scale that MediaPlayer takes.
        radioPlayer.setVolume(volume / 100f);
    }

    @Override
    public boolean isActive() {
        return radioPlayer.isActive();
    }

    @Override
    public boolean isEnabled() {
        return radioPlayer.isEnabled();
    }

    @Override
    public void stop2() {
        radioPlayer.stop2();
    }

    @Override
    public String getPath() {
        return radioPlayer.getPath();
    }

    @Override
    public Map<String, String> getHeaders() {
        return radioPlayer.getHeaders();
    }

    @Override
    public void setListener(StreamListener listener) {
        // StreamPlayer calls the listener's onStart before handing it any data.
        radioPlayer.setListener(listener);
    }

    public interface PlayerCallback {
        void onError(int res);

        void onErrorRetry(int res);

        void onStateChanged(PlayState state, int sessionId);

        void onShoutcastInfo(ShoutcastInfo info, boolean live);

        void onStreamInfo(StreamLiveInfo info);

        void onBufferProgress(long pos);
    }
}
