/*
 * Declares a stream player on top of PlaybackContract. Callers register a RadioPlayerListener,
 * call prepare with an OkHttp client and a stream URL to start loading, and then use pause, stop
 * and setVolume. They read position, duration, play state and audio session id back through the
 * getters.
 */
package radio.fmradio.podcast.liveradio.radiostation.players;

import android.content.Context;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackContract;
import radio.fmradio.podcast.liveradio.radiostation.station.live.ShoutcastInfo;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;

public interface RadioPlayer extends PlaybackContract {
    
    long getDuration();

    boolean isPlaying();

    long getPosition();

    int getAudioSessionId();

    void setPlayerListener(RadioPlayerListener streamListener);

    /**
     * The shoutcast flag tells the implementation whether the stream is to be treated as a
     * Shoutcast source.
     */
    void prepare(OkHttpClient httpClient, String streamUrl, Context context, boolean shoutcast);

    void pause();

    void setVolume(float volume);

    void stop();

    /**
     * Receives the player's callbacks for play state, error codes, live stream metadata, buffering
     * percentage and Shoutcast header info with a changed flag.
     */
    public interface RadioPlayerListener {
        void onPlayStateChanged(PlayState state);
        void onErrorCode(int code);

        void onStreamInfo(StreamLiveInfo liveInfo);

        void onBufferingChanged(int percentage);

        void onShoutcastInfo(ShoutcastInfo shoutcastInfo, boolean changed);
    }
}
