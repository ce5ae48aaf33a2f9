/*
 * Exercises the Favourites tab of RadioAct with stations placed in the favourite store: rows are
 * listed newest first, the row popup opens an alarm dialog whose day toggles show the weekday
 * names with readable contrast, and "unfavourite" removes a station after the dialog is confirmed.
 * It also checks that a drag reorder is written out when the drag ends, confirmed by loading a new
 * FavouritesManager, and that a tools notification intent with "fromtools" 3 opens the Favourites
 * tab on a new or a running main screen.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.ItemDragHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

@RunWith(RobolectricTestRunner.class)
public class FavouritesFragmentTest {

    /**
     * Builds a minimal station: uuid, display name "Station <id>" as the list shows it, and a
     * local URL.
     */
    private static DataRadioStation station(String id) {
        DataRadioStation s = new DataRadioStation();
        s.uuid = id;
        s.name = "Station " + id;
        s.url = "http://127.0.0.1:9/" + id;
        return s;
    }

    @Test
    public void favouritesListedRemovedByPopupAndReorderSaved() {
        App app = (App) RuntimeEnvironment.getApplication();
        for (String id : new String[]{"a", "b", "c"}) {
            app.getFavoriteStore().addFavourite(station(id));
        }
        RadioAct act = Robolectric.buildActivity(RadioAct.class).setup().get();
        ((BottomNavigationView) act.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_favourites);
        RecyclerView list = act.getSupportFragmentManager().findFragmentByTag("tab2").requireView()
                .findViewById(R.id.recyclerViewStations);
        list.measure(0, 0);
        // Laying out 720 by 4000 pixels gives every row a bound view holder, which
        // findViewHolderForAdapterPosition needs.
        list.layout(0, 0, 720, 4000);
        assertEquals(3, list.getAdapter().getItemCount());

        // popup "alarm": the day buttons read the weekdays
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alarm_tv).performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        String[] weekdays = app.getResources().getStringArray(R.array.weekdays);
        // Toggle tv1 to tv7 must carry weekdays 0 to 6 in order, so tv2 is the second name.
        int[] days = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7};
        for (int i = 0; i < 7; i++) {
            assertEquals(weekdays[i], ((ToggleButton) alarm.findViewById(days[i])).getText().toString());
        }
        // a tapped (checked) day keeps its name readable on its background
        ToggleButton monday = alarm.findViewById(R.id.tv2);
        monday.performClick();
        assertTrue(monday.isChecked());
        assertEquals(weekdays[1], monday.getText().toString());
        // 4.5 is the WCAG minimum contrast ratio for normal text.
        assertTrue("contrast " + ScreenTestKit.contrast(monday), ScreenTestKit.contrast(monday) >= 4.5);
        alarm.dismiss();

        // popup "unfavourite" on the second row, then confirm
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonMore).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // A favourites row hides the "remove from history" entry in its popup.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.removehis_tv).getVisibility());
        popup.getContentView().findViewById(R.id.unfavorite_tv).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The station is removed only after the dialog's positive button confirms.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // With b gone, the remaining rows keep newest-first order, c then a.
        assertEquals(Arrays.asList("Station c", "Station a"), ScreenTestKit.titles(list));
        assertTrue(!app.getFavoriteStore().containsStation("b"));

        // newest first: [c, a]; drag "a" above "c", saved when the drag ends
        ItemDragHelper.ItemDragListener drag = (ItemDragHelper.ItemDragListener) list.getAdapter();
        // The list is laid out again after the removal so position 1 has a fresh view holder.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // onMove only changes the adapter order; onDragClear is what saves it.
        drag.onMove(holder, 1, 0);
        drag.onDragClear(holder);
        ShadowLooper.idleMainLooper();
        // A new FavouritesManager reads the stored order, so this checks what was saved rather
        // than the adapter's copy in memory.
        FavouritesManager reloaded = new FavouritesManager(app);
        assertEquals("a", reloaded.stations.get(0).uuid);
        assertEquals("c", reloaded.stations.get(1).uuid);
    }

    /** The tools notification's "like" (fromtools 3) opens Favourites, with and without a running main screen. */
    @Test
    public void toolsNotificationLikeOpensFavouritesColdAndWarm() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getFavoriteStore().addFavourite(station("a"));
        Intent like = new Intent(app, RadioAct.class).putExtra("fromtools", 3);
        // Cold start: the intent arrives while the activity is created.
        ActivityController<RadioAct> cold = Robolectric.buildActivity(RadioAct.class, like).setup();
        assertFavouritesListed(cold.get());
        cold.pause().stop().destroy();
        // Warm start: the activity is already running and receives the intent through onNewIntent.
        ActivityController<RadioAct> warm = Robolectric.buildActivity(RadioAct.class).setup().newIntent(like);
        assertFavouritesListed(warm.get());
        warm.pause().stop().destroy();
    }

    private static void assertFavouritesListed(RadioAct act) {
        // The bottom bar, the visible tab2 fragment and its single row must all show Favourites.
        assertEquals(R.id.nav_favourites, ((BottomNavigationView) act.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        View tab = act.getSupportFragmentManager().findFragmentByTag("tab2").requireView();
        assertTrue(tab.isShown());
        assertEquals(1, ((RecyclerView) tab.findViewById(R.id.recyclerViewStations)).getAdapter().getItemCount());
    }
}
