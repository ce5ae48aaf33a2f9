/*
 * Recently played stations kept under the "history" storage key, newest first. Replaying a known
 * station moves it to the front and saves. A new station goes through addStation only after the
 * list has been trimmed to 49 entries.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class HistoryManager extends StationRepository {

    public HistoryManager(Context context) {
        super(context);
    }

    /**
     * Removes the tail in place. For example, 60 entries with size 49 drop indices 49 to 59, and a
     * shorter list is left unchanged.
     */
    private void trimTo(int size) {
        if (stations.size() > size) {
            stations.subList(size, stations.size()).clear();
        }
    }

    @Override
    protected String getStorageKey() {
        return "history";
    }

    public void addToHistory(DataRadioStation newStation) {
        DataRadioStation existingStation = findStationById(newStation.uuid);
        // A known UUID is moved to index 0 and saved, without trimming.
        if (existingStation != null) {
            stations.remove(existingStation);
            stations.add(0, existingStation);
            saveStations();
        } else {
            for (int i = 0; i < stations.size(); i++) {
                String content = " hisManager : " + stations.get(i).name;
            }

            trimTo(49);
            super.addStation(newStation);
        }
    }

    /**
     * Stations not found by UUID are ignored, and nothing is saved.
     */
    public void removeFromHistory(DataRadioStation oldStation) {
        DataRadioStation existingStation = findStationById(oldStation.uuid);
        if (existingStation != null) {
            stations.remove(existingStation);
            saveStations();
        }
    }
}
