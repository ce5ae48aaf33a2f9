/*
 * Tracks recordings. startRecord attaches a RecordItem to a Player as its stream listener, so the
 * player's audio bytes go into a new file in the recordings folder. stopRecord detaches that item
 * and closes its file. getRecordings lists the folder's files, and remove deletes one. Each start,
 * stop and removal notifies the observers of getObservable.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.players.Player;

/**
 * The recordings: one file per recording in the recordings folder, written while a player's stream
 * is recorded. Observers hear of every start, stop and removal.
 */
public class PlaybackManager {
    /**
     * java.util.Observable notifies nobody unless setChanged has been called. That method is
     * protected, so this subclass sets the flag before every notify.
     */
    private final Observable observable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };
    /**
     * Holds one active recording per player; a player is a key exactly while it records.
     */
    private final Map<Player, RecordItem> recording = new HashMap<>();

    public static String getRecordingDirectory() {
        return new File(App.instance.getFilesDir(), "recordings").getPath();
    }

    public Observable getObservable() {
        return observable;
    }

    /**
     * Files of the recordings folder, newest first.
     */
    public List<RecordingItem> getRecordings() {
        // listFiles returns null while the folder does not exist yet, before any recording, which
        // gives an empty list.
        File[] files = new File(getRecordingDirectory()).listFiles();
        List<RecordingItem> items = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                RecordingItem item = new RecordingItem();
                item.name = file.getName();
                item.date = new Date(file.lastModified());
                items.add(item);
            }
        }
        return items;
    }

    public void remove(RecordingItem item) {
        new File(getRecordingDirectory(), item.name).delete();
        observable.notifyObservers();
    }

    /**
     * Names the file after the start time, with an extension taken from the stream's content type.
     */
    public void startRecord(Context context, Player player) {
        // A second start for a player that is already recording is ignored, so the first file
        // keeps receiving the bytes.
        if (recording.containsKey(player)) {
            return;
        }
        // Header names arrive in lower case. A missing header becomes the string null and falls
        // through to .mp3. For example, audio/aacp gives .aac and application/ogg gives .ogg.
        String type = String.valueOf(player.getHeaders().get("content-type"));
        String ext = type.contains("aac") || type.contains("mp4") ? ".aac" : type.contains("ogg") ? ".ogg" : ".mp3";
        RecordItem item = new RecordItem("Record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ext);
        recording.put(player, item);
        // Setting the listener calls RecordItem.onStart, which opens the file before any bytes
        // arrive.
        player.setListener(item);
        observable.notifyObservers();
    }

    public void stopRecord(Player player) {
        RecordItem item = recording.remove(player);
        if (item != null) {
            // The player stops handing bytes to the item before the file is closed.
            player.stop2();
            item.close();
            observable.notifyObservers();
        }
    }

    public RecordItem getRecordItem(Player player) {
        return recording.get(player);
    }
}
