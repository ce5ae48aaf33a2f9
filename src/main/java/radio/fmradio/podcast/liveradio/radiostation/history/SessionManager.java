/*
 * Keeps the track history in memory and also in the default preferences as one JSON array. The
 * array is loaded once in the constructor and rewritten whole after every change. saveItem appends
 * an item and trims the oldest. updateHistory gives a caller the newest item and a HistoryEditor
 * over the same list, then saves whatever the caller changed. Both are synchronized on the
 * manager, so the two never interleave.
 */
package radio.fmradio.podcast.liveradio.radiostation.history;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The track history: the stream titles heard, newest last, kept as a JSON array in the default
 * preferences under "track_history".
 */
public class SessionManager {
    private static final String KEY = "track_history";
    /**
     * saveItem drops items beyond this count from the front, where the oldest are.
     */
    private static final int MAX_ITEMS = 200;
    private final SharedPreferences prefs;
    private final List<HistoryItem> items = new ArrayList<>();

    public SessionManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // Any malformed entry throws JSONException, and the clear then discards the whole
            // history rather than keeping part of it.
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HistoryItem item = new HistoryItem();
                item.stationId = o.optString("stationId");
                item.imageUrl = o.optString("imageUrl");
                item.artist = o.optString("artist");
                item.title = o.optString("title");
                item.streamTitle = o.optString("streamTitle");
                item.startTime = new Date(o.optLong("startTime"));
                // A missing time loads as epoch zero, which HistoryEditor.closeAt treats as a
                // track still open.
                item.endTime = new Date(o.optLong("endTime"));
                items.add(item);
            }
        } catch (JSONException e) {
            items.clear();
        }
    }

    /**
     * Hands the newest item (null when there is none) and an editor to the update, then saves.
     */
    public synchronized void updateHistory(HistoryUpdate update) {
        // The editor wraps the live list, so the changes it makes are what save writes.
        update.onUpdate(items.isEmpty() ? null : items.get(items.size() - 1), new HistoryEditor(items));
        save();
    }

    public synchronized void saveItem(HistoryItem item) {
        items.add(item);
        while (items.size() > MAX_ITEMS) {
            // Example: adding a 201st item removes index 0 and leaves 200.
            items.remove(0);
        }
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (HistoryItem item : items) {
                JSONObject o = new JSONObject();
                // org.json drops a key whose value is null, so a null field reloads as an empty
                // string through optString.
                o.put("stationId", item.stationId);
                o.put("imageUrl", item.imageUrl);
                o.put("artist", item.artist);
                o.put("title", item.title);
                o.put("streamTitle", item.streamTitle);
                // A null time is stored as 0 and reloads as epoch zero.
                o.put("startTime", item.startTime != null ? item.startTime.getTime() : 0);
                o.put("endTime", item.endTime != null ? item.endTime.getTime() : 0);
                array.put(o);
            }
        } catch (JSONException e) {
            // On failure nothing is written, and the previously stored array stays.
            return;
        }
        prefs.edit().putString(KEY, array.toString()).apply();
    }

    public interface HistoryUpdate {
        void onUpdate(HistoryItem last, HistoryEditor editor);
    }
}
