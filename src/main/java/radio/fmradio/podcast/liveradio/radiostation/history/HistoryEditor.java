package radio.fmradio.podcast.liveradio.radiostation.history;

import java.util.List;

/**
 * Changes the stored track history within one SessionManager.updateHistory call.
 */
public class HistoryEditor {
    private final List<HistoryItem> items;

    HistoryEditor(List<HistoryItem> items) {
        this.items = items;
    }

    /**
     * Stores the changes made to an item of the history.
     */
    public void update(HistoryItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
        }
    }

    /**
     * Ends every item still open (end time epoch zero) at the given time.
     */
    public void closeAt(java.util.Date time) {
        for (HistoryItem item : items) {
            if (item.endTime == null || item.endTime.getTime() == 0) {
                item.endTime = time;
            }
        }
    }
}
