/*
 * Holds one list item with a name, rank, usage count, optional label and icon, and sorts entries
 * case-insensitively by label, using name when label is null.
 */
package radio.fmradio.podcast.liveradio.radiostation.i1;

import android.graphics.drawable.Drawable;

public class ListEntry implements Comparable<ListEntry> {
    public String name = "";
    public int rank, usageCount = 0;
    public String label = null;
    public Drawable icon = null;

    public int compareTo(ListEntry o) {
        return getLabel().compareToIgnoreCase(o.getLabel());
    }

    public String getLabel() {
        return label != null ? label : name;
    }
}
