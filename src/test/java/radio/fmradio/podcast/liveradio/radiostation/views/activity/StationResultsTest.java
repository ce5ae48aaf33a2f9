/*
 * Opens station result screens against the local directory server that the @Before method starts
 * and the @After method stops, and checks their sort dialog. results waits until the list has
 * rows; sortBy opens the dialog through the action_sort1 menu item, picks a radio choice, confirms
 * it and returns the titles in list order. The tag search must sort case-insensitively both ways,
 * and the state list must show its two stations in Z to A order.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;

@RunWith(RobolectricTestRunner.class)
public class StationResultsTest {
    private HttpServer server;

    @Before
    public void startDirectory() throws Exception {
        server = ScreenTestKit.startDirectory();
    }

    @After
    public void stopDirectory() {
        // closeAll runs first, while the server is still running.
        ScreenTestKit.closeAll();
        server.stop(0);
    }

    private static RecyclerView results(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerViewStations);
        // Returns only once the adapter holds at least one item.
        ScreenTestKit.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> sortBy(Activity activity, int choice, RecyclerView list) {
        // The menu item is clicked through the activity's shadow, which calls the activity's menu
        // handler directly.
        shadowOf(activity).clickMenuItem(R.id.action_sort1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(choice)).performClick();
        dialog.findViewById(R.id.sort_yes).performClick();
        // Titles are read straight after confirming, with no looper drain in between.
        return ScreenTestKit.titles(list);
    }

    @Test
    public void tagResultsSortAToZAndZToA() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("search_style", StationSearch.SearchStyle.ByTagExact)
                .putExtra("search_query", "music").putExtra("page_from", 2);
        SearchListActivity activity = ScreenTestKit.open(SearchListActivity.class, intent);
        RecyclerView list = results(activity);
        List<String> az = sortBy(activity, R.id.a2z, list);
        // The exact music tag gives 9 stations from the server.
        assertEquals(9, az.size());
        List<String> sorted = new ArrayList<>(az);
        // A to Z is held to String.CASE_INSENSITIVE_ORDER; the reversed copy is the expected Z to
        // A list.
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, az);
        Collections.reverse(sorted);
        assertEquals(sorted, sortBy(activity, R.id.z2a, list));
    }

    @Test
    public void stateListShowsTheStationsOfThatState() throws Exception {
        // The state name goes in as the search query, with the country-code search style and
        // sort_country set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StateActivity.class)
                .putExtra("search_style", StationSearch.SearchStyle.ByCountryCodeExact)
                .putExtra("search_query", "California").putExtra("sort_country", true).putExtra("page_from", 2);
        StateActivity activity = ScreenTestKit.open(StateActivity.class, intent);
        RecyclerView list = results(activity);
        // Only two stations come back for California.
        assertEquals(Arrays.asList("Redwood Talk", "Harbor Light FM"), sortBy(activity, R.id.z2a, list));
    }
}
