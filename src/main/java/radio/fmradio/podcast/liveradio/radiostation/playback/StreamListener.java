package radio.fmradio.podcast.liveradio.radiostation.playback;

/**
 * After onStart, each onData call carries bytes only in buffer[offset, offset + length).
 */
public interface StreamListener {
    void onStart();

    void onData(byte[] buffer, int offset, int length);
}
