/*
 * Plays an internet radio stream by reading it itself. prepare opens an OkHttp call, and the
 * callback thread reads the body, removes the interleaved ICY metadata blocks, writes the audio
 * into a StreamSource ring buffer and copies it to the recording listener. Once headers arrive,
 * the main thread gives that source to a new MediaPlayer, which starts when prepared. Each prepare
 * replaces the call, the source and the MediaPlayer, and callbacks compare themselves with the
 * current ones so that events from a replaced stream are ignored. Failures go through fail, which
 * tears everything down and leaves the state Paused.
 */
package radio.fmradio.podcast.liveradio.radiostation.players;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.playback.StreamListener;
import radio.fmradio.podcast.liveradio.radiostation.station.live.ShoutcastInfo;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;

/**
 * Fetches the stream itself over OkHttp, strips the ICY metadata out of it and feeds the audio to a
 * MediaPlayer through a MediaDataSource. The same audio bytes go to the StreamListener, if one is
 * set, for recording. A live stream cannot be paused: pause disconnects, and resuming reconnects.
 * All listener calls arrive on the main looper.
 */
public class StreamPlayer implements RadioPlayer {
    /**
     * Matches the key='value'; pairs of a metadata block. The lazy group ends each value at the
     * first quote followed by a semicolon, so StreamTitle='A - B'; maps StreamTitle to A - B.
     */
    private static final Pattern META = Pattern.compile("(\\w+)='(.*?)';");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RadioPlayerListener playerListener;
    /**
     * Volatile because readStream reads it on the network thread while setListener and stop2
     * change it from another thread.
     */
    private volatile StreamListener streamListener;
    private PlayState state = PlayState.Idle;
    private MediaPlayer mediaPlayer;
    private StreamSource source;
    private Call call;
    private String path;
    private Map<String, String> headers = new HashMap<>();
    private float volume = 1f;
    private int sessionId;

    @Override
    public void prepare(OkHttpClient httpClient, String streamUrl, Context context, boolean shoutcast) {
        // Tearing down first keeps an old call from feeding a released player or the new source.
        disconnect();
        path = streamUrl;
        // Until the new response arrives, getHeaders returns an empty map rather than the previous
        // station's headers.
        headers = new HashMap<>();
        setState(PlayState.PrePlaying);
        HttpUrl httpUrl = streamUrl != null ? HttpUrl.parse(streamUrl) : null;
        // A null or unparseable address fails at once: the state goes to PrePlaying, then to
        // Paused with the load error.
        if (httpUrl == null) {
            fail();
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(p -> {
            // A volume set while preparing is applied here, because setVolume only touches a
            // MediaPlayer once it is playing.
            if (p == mediaPlayer) {
                p.setVolume(volume, volume);
                p.start();
                setState(PlayState.Playing);
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (p == mediaPlayer && playerListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playerListener.onBufferingChanged(0);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    playerListener.onBufferingChanged(100);
                }
            }
            return false;
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mediaPlayer) {
                fail();
            }
            return true;
        });
        // A live stream has no end, so completion is treated as a lost stream.
        mp.setOnCompletionListener(p -> {
            if (p == mediaPlayer) {
                fail();
            }
        });
        mediaPlayer = mp;
        sessionId = mp.getAudioSessionId();
        // The local copies let the callback keep using this attempt's source and call after a
        // later prepare replaces the fields.
        StreamSource src = source = new StreamSource();
        // Asks Shoutcast/Icecast servers to interleave the stream titles with the audio.
        Request request = new Request.Builder().url(httpUrl).header("Icy-MetaData", "1").build();
        Call c = call = httpClient.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                handler.post(() -> {
                    // Runs on the main thread. A call that has since been cancelled or replaced no
                    // longer equals call, so its failure is ignored.
                    if (failed == call) {
                        fail();
                    }
                });
            }

            @Override
            public void onResponse(Call ok, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        onFailure(ok, new IOException("HTTP " + response.code()));
                        return;
                    }
                    Map<String, String> h = new HashMap<>();
                    for (String name : response.headers().names()) {
                        // Names are stored in lower case, so lookups such as icy-metaint and
                        // content-type do not depend on the server's casing.
                        h.put(name.toLowerCase(), response.header(name));
                    }
                    // Posted before reading starts, so MediaPlayer prepares while the audio fills
                    // the source.
                    handler.post(() -> onConnected(ok, mp, src, h, shoutcast));
                    int metaInt = 0;
                    try {
                        // Without the header, String.valueOf gives the string null, which fails to
                        // parse and leaves 0, meaning there is no metadata to strip.
                        metaInt = Integer.parseInt(String.valueOf(h.get("icy-metaint")).trim());
                    } catch (NumberFormatException e) {
                        // the server sends no metadata
                    }
                    readStream(ok, response.body().byteStream(), metaInt, src);
                    // A normal return also counts as a failure; after a cancel, the comparison in
                    // onFailure drops it.
                    onFailure(ok, new IOException("end of stream"));
                } catch (IOException e) {
                    onFailure(ok, e);
                } finally {
                    // Closing the source wakes a readAt that is waiting for data.
                    src.close();
                    response.close();
                }
            }
        });
    }

    private void onConnected(Call c, MediaPlayer mp, StreamSource src, Map<String, String> h, boolean shoutcast) {
        // A response for a call that prepare, pause or stop has since replaced is dropped; its
        // MediaPlayer was already released.
        if (c != call) {
            return;
        }
        headers = h;
        if (shoutcast && playerListener != null) {
            playerListener.onShoutcastInfo(new ShoutcastInfo(h), true);
        }
        try {
            // With a MediaDataSource, MediaPlayer pulls the audio through StreamSource.readAt.
            mp.setDataSource(src);
            mp.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    /**
     * Reads until the call is cancelled or the stream ends. With a metadata interval, each block of
     * metaInt audio bytes is followed by one length byte (times 16) and that many metadata bytes.
     */
    private void readStream(Call c, InputStream in, int metaInt, StreamSource src) throws IOException {
        byte[] buffer = new byte[8192];
        int untilMeta = metaInt;
        while (!c.isCanceled()) {
            // A read never runs past the next metadata block. For example, with metaInt 16000 the
            // reads can take 8192 and then 7808 bytes, and the length byte follows.
            int n = in.read(buffer, 0, metaInt > 0 ? Math.min(buffer.length, untilMeta) : buffer.length);
            if (n < 0) {
                return;
            }
            src.write(buffer, n);
            StreamListener listener = streamListener;
            if (listener != null) {
                listener.onData(buffer, 0, n);
            }
            if (metaInt > 0 && (untilMeta -= n) == 0) {
                untilMeta = metaInt;
                // At end of stream read gives -1, so length becomes -16 and reading stops. A
                // length byte of 2 means 32 metadata bytes.
                int length = in.read() * 16;
                if (length < 0) {
                    return;
                }
                byte[] meta = new byte[length];
                // read may return fewer bytes than asked, so this loops until the block is
                // complete.
                for (int read = 0; read < length; ) {
                    int r = in.read(meta, read, length - read);
                    if (r < 0) {
                        return;
                    }
                    read += r;
                }
                // A zero-length block carries no metadata and reports nothing.
                if (length > 0) {
                    Map<String, String> data = new HashMap<>();
                    Matcher m = META.matcher(new String(meta, StandardCharsets.UTF_8));
                    while (m.find()) {
                        data.put(m.group(1), m.group(2));
                    }
                    StreamLiveInfo info = new StreamLiveInfo(data);
                    handler.post(() -> {
                        if (c == call && playerListener != null) {
                            playerListener.onStreamInfo(info);
                        }
                    });
                }
            }
        }
    }

    /**
     * A lost or refused stream leaves the player paused, with the error reported after the state
     * so that it is shown with it.
     */
    private void fail() {
        disconnect();
        // setState notifies only on a change, so repeated failures report Paused once but report
        // the error each time.
        setState(PlayState.Paused);
        if (playerListener != null) {
            playerListener.onErrorCode(R.string.error_station_load);
        }
    }

    /**
     * Cancels the call, closes the source to wake a blocked readAt, then releases the MediaPlayer.
     * Each field is cleared, so a second call does nothing.
     */
    private void disconnect() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (source != null) {
            source.close();
            source = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(PlayState newState) {
        if (state != newState) {
            state = newState;
            if (playerListener != null) {
                playerListener.onPlayStateChanged(newState);
            }
        }
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayState.Playing;
    }

    @Override
    public long getPosition() {
        return state == PlayState.Playing && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getAudioSessionId() {
        return sessionId;
    }

    @Override
    public void setPlayerListener(RadioPlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void pause() {
        // Acts only while connecting or playing; a paused or idle player is left as it is.
        if (isActive()) {
            disconnect();
            setState(PlayState.Paused);
        }
    }

    @Override
    public void setVolume(float volume) {
        // Stored so that the next prepared MediaPlayer starts at this volume.
        this.volume = volume;
        if (state == PlayState.Playing && mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void stop() {
        disconnect();
        setState(PlayState.Idle);
    }

    /**
     * True while a recording listener gets the stream's bytes.
     */
    @Override
    public boolean isEnabled() {
        return streamListener != null;
    }

    /**
     * True while connecting or playing.
     */
    @Override
    public boolean isActive() {
        return state == PlayState.PrePlaying || state == PlayState.Playing;
    }

    /**
     * Stops handing bytes to the recording listener.
     */
    @Override
    public void stop2() {
        streamListener = null;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * The response headers of the current stream, names in lower case.
     */
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setListener(StreamListener listener) {
        // onStart runs before the listener is published, so a recording's file is open before
        // readStream hands it the first bytes.
        if (listener != null) {
            listener.onStart();
        }
        streamListener = listener;
    }

    /**
     * The received audio as MediaPlayer reads it: readAt blocks until the bytes arrive. Only the
     * last RING bytes are kept, which is far more than MediaPlayer reads ahead.
     */
    private static class StreamSource extends MediaDataSource {
        /**
         * Holds 1 MiB; the byte at stream position p lives at index p % RING.
         */
        private static final int RING = 1 << 20;
        private final byte[] ring = new byte[RING];
        /**
         * Counts every byte ever written, so a stream position maps into the ring by modulo.
         */
        private long written;
        private boolean closed;

        synchronized void write(byte[] buffer, int length) {
            for (int i = 0; i < length; ) {
                // Example: with written at 1048000 and 1000 new bytes, 576 go to the end of the
                // ring and the other 424 wrap to index 0.
                int pos = (int) (written % RING);
                int n = Math.min(length - i, RING - pos);
                System.arraycopy(buffer, i, ring, pos, n);
                written += n;
                i += n;
            }
            notifyAll();
        }

        @Override
        public synchronized int readAt(long position, byte[] buffer, int offset, int size) {
            try {
                // Blocks MediaPlayer's reading thread until the position has arrived or the source
                // is closed.
                while (!closed && position >= written) {
                    wait();
                }
            } catch (InterruptedException e) {
                return -1;
            }
            // Returns -1 after a close with nothing left to read, or for a position older than the
            // last RING bytes, which have been overwritten.
            if (position >= written || position < written - RING) {
                return -1;
            }
            int pos = (int) (position % RING);
            // The count is capped at what was asked, what is available and the end of the ring, so
            // one copy never wraps; MediaPlayer asks again for the rest.
            int n = (int) Math.min(Math.min(size, written - position), RING - pos);
            System.arraycopy(ring, pos, buffer, offset, n);
            return n;
        }

        @Override
        public long getSize() {
            // -1 tells MediaPlayer the size is unknown, as for a live stream.
            return -1;
        }

        @Override
        public synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
