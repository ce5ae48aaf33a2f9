/*
 * Adds or removes radio stations in the application-wide favourite store reached through the
 * application context. Adding also shows a short confirmation toast and, for a non-null station,
 * logs an analytics event.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;

public class FavoritesHelper {
    public static void addFavorite(Context context, DataRadioStation station) {
        ((App) context.getApplicationContext()).getFavoriteStore().addFavourite(station);
        ToastHelper.makeText(context, context.getString(R.string.notify_starred), Toast.LENGTH_SHORT).show();

        Bundle logData = new Bundle();
        if (station != null) {
            logData.putString("key", station.name);
            AdEventLogger.getInstance().logEventAndNewUser("station_add_favorite");
        }
    }

    /**
     * Removal is keyed by the station's uuid and shows no toast and logs no event.
     */
    public static void removeFavorite(Context context, View view, DataRadioStation station) {
        ((App) context.getApplicationContext()).getFavoriteStore().removeStation(station.uuid);
    }
}
