/*
 * Playback queue kept under the "playlist" storage key. setPlaylist replaces its whole contents
 * and saves, and nextStation steps forward or back from a given station, wrapping at both ends.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class PlaylistManager extends StationRepository {

    public PlaylistManager(Context context) {
        super(context);
    }

    @Override
    protected String getStorageKey() {
        return "playlist";
    }

    public void setPlaylist(ArrayList<DataRadioStation> listLocal) {
        // Clears and refills the stored list in place, then saves. Any exception is ignored.
        try {
            if (stations != null) {
                stations.clear();
                stations.addAll(listLocal);
                saveStations();
            }
        } catch (Exception e) {

        }

    }

    /**
     * The loop value -1 steps back and any other value steps forward. The result is null when the
     * list is null or empty, or when a null station causes an exception.
     */
    public DataRadioStation nextStation(int loop, DataRadioStation station) {
        DataRadioStation returnDataRadioStation = null;
        try {
            if (stations != null) {
                if (!stations.isEmpty()) {
                    // A station not found by UUID counts as index 0, so stepping forward returns
                    // the second entry and stepping back returns the last.
                    int currentSelectIndex = 0;
                    for (int i = 0; i < stations.size(); i++) {
                        if (TextUtils.equals(station.uuid, stations.get(i).uuid)) {
                            currentSelectIndex = i;
                            break;
                        }
                    }

                    if (loop == -1) {
                        currentSelectIndex = currentSelectIndex - 1;
                    } else {
                        currentSelectIndex = currentSelectIndex + 1;
                    }

                    // Wraps around at both ends. For example, with 5 stations, stepping back from
                    // index 0 gives 4, and stepping forward from index 4 gives 0.
                    if (currentSelectIndex < 0) {
                        currentSelectIndex = stations.size() - 1;
                    }

                    if (currentSelectIndex >= stations.size()) {
                        currentSelectIndex = 0;
                    }
                    returnDataRadioStation =  stations.get(currentSelectIndex);
                }
            }
        } catch (Exception e) {
            returnDataRadioStation = null;
        }
        return returnDataRadioStation;
    }
}
