/*
 * Writes a recording's bytes to the file it was named for. onStart creates the folder and opens
 * the file, onData appends what the stream reader hands it, and close ends the file.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;

/**
 * A recording in progress: writes the stream bytes it is handed to its file, except while paused.
 */
public class RecordItem implements StreamListener {
    private final String name;
    private OutputStream out;

    public RecordItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public synchronized void onStart() {
        try {
            File dir = new File(PlaybackManager.getRecordingDirectory());
            dir.mkdirs();
            // If opening fails, out stays null and every later onData drops its bytes.
            out = new FileOutputStream(new File(dir, name));
        } catch (IOException e) {
            out = null;
        }
    }

    @Override
    public synchronized void onData(byte[] buffer, int offset, int length) {
        // Runs on the stream's reading thread and is synchronized with close from other threads.
        // Bytes that arrive while FmRadioService.timerPaused is set are dropped, not buffered.
        if (out != null && !FmRadioService.timerPaused) {
            try {
                out.write(buffer, offset, length);
            } catch (IOException e) {
                // After a write error the file is closed, and the rest of the stream is dropped.
                close();
            }
        }
    }

    synchronized void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing left to save
            }
            out = null;
        }
    }
}
