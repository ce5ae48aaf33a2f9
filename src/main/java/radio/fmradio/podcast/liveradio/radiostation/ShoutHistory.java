package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * Stations placed on the home screen (widgets and shortcuts), stored under "shout". Each entry
 * carries the widget id it belongs to.
 */
public class ShoutHistory extends StationRepository {

    public ShoutHistory(Context context) {
        super(context);
    }

    @Override
    protected String getStorageKey() {
        return "shout";
    }

    /** Replaces the entry of the same widget, if any. */
    public void saveStation(DataRadioStation station) {
        DataRadioStation old = getStationByWidgetId(station.widgetId);
        if (old != null) {
            stations.remove(old);
        }
        addStation(station);
    }

    public DataRadioStation getStationByWidgetId(int widgetId) {
        for (DataRadioStation s : stations) {
            if (s.widgetId == widgetId) {
                return s;
            }
        }
        return null;
    }

    public void deleteStationByWidgetId(int widgetId) {
        DataRadioStation old = getStationByWidgetId(widgetId);
        if (old != null) {
            stations.remove(old);
            saveStations();
            notifyObservers();
        }
    }

    public void deleteAll() {
        clearStations();
    }
}
