/*
 * Fills in the add-station form and presses save twice: first with a text that is not a URL, which
 * must keep the screen open, show the failure toast and leave the favourites count unchanged, then
 * with a valid stream address, which must finish the screen and store the station. The saved entry
 * is looked up by name in the app-wide favourites store, and its stream URL is also expected in
 * MineFragment.selectedTitle.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.MineFragment;

@RunWith(RobolectricTestRunner.class)
public class AddStationActivityTest {

    @Test
    public void savesANamedStreamToTheFavouritesAndRefusesABadUrl() {
        ActivityController<AddStationActivity> controller = Robolectric.buildActivity(AddStationActivity.class).setup();
        AddStationActivity activity = controller.get();
        // Counted before any save so the refused attempt can be shown to add nothing.
        int before = App.instance.getFavoriteStore().getSize();
        ((EditText) activity.findViewById(R.id.station_name_et)).setText("My Own FM");
        ((EditText) activity.findViewById(R.id.station_url_et)).setText("not a url");
        activity.findViewById(R.id.save_btn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.add_station_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, App.instance.getFavoriteStore().getSize());

        ((EditText) activity.findViewById(R.id.station_url_et)).setText("http://127.0.0.1:8089/stream/own");
        // Only the URL field changed; the name typed before the first attempt is reused.
        activity.findViewById(R.id.save_btn).performClick();
        assertTrue(activity.isFinishing());
        DataRadioStation saved = App.instance.getFavoriteStore().findClosestByName("My Own FM");
        assertEquals("http://127.0.0.1:8089/stream/own", saved.streamUrl);
        assertEquals(saved.streamUrl, MineFragment.selectedTitle);
        // Takes the finished activity through pause, stop and destroy so its lifecycle ends.
        controller.pause().stop().destroy();
    }
}
