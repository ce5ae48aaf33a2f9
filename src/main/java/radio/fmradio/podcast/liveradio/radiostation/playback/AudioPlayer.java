/*
 * Wraps one reusable MediaPlayer that plays a recording from a content URI and reports playback
 * completion to a CompletionListener. A caller first calls playSource, which prepares the source
 * synchronously and caches its duration. It then drives playback with start, pause, seekTo and
 * stop, and calls release at the end. When preparation fails for a local file, playSource instead
 * hands the file to an external app through a FileProvider URI.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class AudioPlayer {

    /**
     * Reused for every source, because playSource resets it before each new data source.
     */
    private MediaPlayer player;
    /**
     * Length in milliseconds from the last successful prepare, or 0 if none has succeeded yet.
     */
    private int duration;
    private Context context;

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public AudioPlayer(Context context,CompletionListener listener) {
        this.context = context;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion2();
            }
        });
    }

    /**
     * After release the MediaPlayer cannot be used again, and no method here guards against that.
     */
    public void release() {
        player.release();
    }

    /**
     * MediaPlayer reports an int in milliseconds, which is widened to long here.
     */
    public long getPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Runs reset, setDataSource, a blocking prepare and then caches the duration; it does not
     * start playback, so callers must call start afterwards. Only uriType 1 with a non-empty
     * fileName enables the external-player fallback; any other failure is only printed.
     */
    public void playSource(Uri uri, int uriType,String fileName) {
        try {
            player.reset();
            player.setDataSource(context, uri);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            // Fall back to an external player when the recording cannot be prepared here
            if (uriType == 1 && !TextUtils.isEmpty(fileName)) {
                // The path passed to the constructor becomes the intent action, and setAction on
                // the next line replaces it.
                Intent intent = new Intent(fileName);
                intent.setAction(Intent.ACTION_VIEW);
                File newFile = new File(fileName);
                // The authority is the package name plus ".fileprovider", so a provider with that
                // authority must cover the file, or getUriForFile throws.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile);
                intent.setDataAndType(uri, "audio/*");
                try{
                    // On API 21 and later the grant flags alone cover the data URI; on API 16–20
                    // the URI is also put in ClipData so the grants apply; below API 16 no grant
                    // is added.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.setClipData(ClipData.newUri(context.getContentResolver(), "Record", uri));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // A failure to launch, for example when no app handles audio, is swallowed
                    // here.
                    context.startActivity(intent);
                }catch (Exception ex){

                }

            }
            // The preparation error is printed whether or not the fallback ran.
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void start() {
        player.start();
    }

    /**
     * Position is in milliseconds.
     */
    public void seekTo(int time) {
        player.seekTo(time);
    }
    public void stop() {
        player.stop();
    }

    /**
     * Package-private, so only classes in this package can receive completion callbacks.
     */
    interface CompletionListener {
        void onCompletion2();
    }
}
