/*
 * Contract for a playable stream source that reports whether it is enabled and active, exposes a
 * path, request headers and a stop method, and accepts a StreamListener.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import java.util.Map;

public interface PlaybackContract {
    boolean isEnabled();

    boolean isActive();

    void stop2();

    String getPath();

    Map<String, String> getHeaders();

    void setListener(StreamListener listener);
}
