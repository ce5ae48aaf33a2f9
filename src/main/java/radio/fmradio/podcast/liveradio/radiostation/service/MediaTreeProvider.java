/*
 * Builds the browse tree and resolves media ids from the application's favourite store and station
 * store, keeping favourites first and adding station-store entries whose uuid is not already
 * present. getRoot answers the same root id to every caller, and loadChildren lists the merged
 * stations under it as playable items. getStationById searches the same merged list, so an id
 * handed out by loadChildren can be found again while both stores still hold it.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * The tree media browsers see: one root whose playable children are the favourites, then the
 * recently played stations. A media id is a station's uuid.
 */
public class MediaTreeProvider {
    private static final String ROOT = "root";
    private final App app;

    public MediaTreeProvider(App app) {
        this.app = app;
    }

    public MediaBrowserServiceCompat.BrowserRoot getRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The client package, uid and hints are ignored, and the root carries no extras.
        return new MediaBrowserServiceCompat.BrowserRoot(ROOT, null);
    }

    public void loadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Any other parent id gets an empty list, because the tree has only this one level.
        if (ROOT.equals(parentId)) {
            for (DataRadioStation station : stations()) {
                MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder()
                        .setMediaId(station.uuid)
                        .setTitle(station.name);
                // Only stations with a non-empty iconUrl get an icon URI.
                if (station.hasIcon()) {
                    description.setIconUri(Uri.parse(station.iconUrl));
                }
                items.add(new MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    public DataRadioStation getStationById(String stationId) {
        return getIn(stations(), stationId);
    }

    private List<DataRadioStation> stations() {
        List<DataRadioStation> list = new ArrayList<>(app.getFavoriteStore().getStations());
        for (DataRadioStation station : app.getStationStore().getStations()) {
            // A station in both stores keeps the favourite's copy. The check is a linear search,
            // so merging 20 favourites with 50 stations takes up to 1000 comparisons.
            if (getIn(list, station.uuid) == null) {
                list.add(station);
            }
        }
        return list;
    }

    private static DataRadioStation getIn(List<DataRadioStation> list, String uuid) {
        for (DataRadioStation station : list) {
            // TextUtils.equals treats two nulls as equal, so a null id matches a station whose
            // uuid is null.
            if (TextUtils.equals(station.uuid, uuid)) {
                return station;
            }
        }
        return null;
    }
}
