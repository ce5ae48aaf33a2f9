/*
 * Favourites store kept under the "favourites" storage key. The listener it installs sends a local
 * broadcast carrying the changed station's UUID, and addFavourite ignores any station whose UUID
 * is already stored.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class FavouritesManager extends StationRepository {

    public FavouritesManager(Context context) {
        super(context);
        setListener((newStation, add) -> {
            Intent intent = new Intent();
            intent.setAction("radio.fmradio.podcast.liveradio.radiostation.radiostation.changed");
            intent.putExtra("UUID", newStation.uuid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }

    @Override
    void loadStations() {
        super.loadStations();
    }

    @Override
    void saveStations() {
        super.saveStations();
    }

    @Override
    protected String getStorageKey() {
        return "favourites";
    }

    public void addFavourite(DataRadioStation newStation) {
        // A station whose UUID is already present is skipped, so the list holds no duplicate
        // UUIDs.
        if (!containsStation(newStation.uuid)) {
            super.addStation(newStation);
        }
    }
}
