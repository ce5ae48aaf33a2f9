/*
 * Tests SearchActivity against a local directory HTTP server started by ScreenTestKit. Typing
 * filters the in-memory home stations, and the keyboard search action asks the server. Recent and
 * history rows play the station they show after the activity resumes, and a search with no hits
 * shows the empty view. The @Before step seeds one history entry and three home stations before
 * opening the activity, so the screen sees them when it is created. The @After step closes the
 * opened screens and stops the server.
 */
package radio.fmradio.podcast.liveradio.radiostation.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.PlaybackReset;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private HttpServer server;
    private SearchActivity activity;
    private EditText edit;
    private RecyclerView results;

    @Before
    public void open() throws Exception {
        // Started first so the directory answers the remote searches the tests trigger.
        server = ScreenTestKit.startDirectory();
        App.instance.getStationStore().addToHistory(ScreenTestKit.station("h1", "Played Before", "pop"));
        // For "jazz" the expected local matches are Jazz Corner and Smooth Nights; Smooth Nights
        // carries it only among its tags, and Rock Hill has it nowhere.
        AppUtils.homeStations = new ArrayList<>(Arrays.asList(ScreenTestKit.station("a", "Jazz Corner", "jazz"),
                ScreenTestKit.station("b", "Rock Hill", "rock"), ScreenTestKit.station("c", "Smooth Nights", "jazz,soul")));
        activity = ScreenTestKit.open(SearchActivity.class, null);
        edit = activity.findViewById(R.id.searc_edit);
        results = activity.findViewById(R.id.remotesearch);
    }

    @After
    public void close() {
        ScreenTestKit.closeAll();
        server.stop(0);
    }

    /**
     * Types the text and then simulates the keyboard's search key, which is what sends a query to
     * the directory.
     */
    private void search(String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typingFiltersLocallyAndSearchAsksTheDirectory() throws Exception {
        // The recent list shows the single history entry seeded in open().
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recent1_recycler)).getAdapter().getItemCount());
        edit.setText("jazz");
        ScreenTestKit.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Jazz Corner", "Smooth Nights"), ScreenTestKit.titles(results));
        assertTrue(results.isShown());

        // "Harbor" matches no home station, so "Harbor Light FM" can only come from the local
        // directory server.
        search("Harbor");
        ScreenTestKit.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Harbor Light FM"), ScreenTestKit.titles(results));
        assertTrue(results.isShown());
    }

    @Test
    public void recentAndHistoryRowsPlayTheStationsTheyShowAfterComingBack() throws Exception {
        App.instance.getStationStore().addToHistory(ScreenTestKit.station("h2", "Played Last", "pop"));
        App.instance.getSearchHistory().addStation(ScreenTestKit.station("s1", "Searched Before", "pop"));
        // A second SearchActivity is opened so it picks up the extra history entry and the search
        // history entry added just before.
        SearchActivity search = ScreenTestKit.open(SearchActivity.class, null);
        RecyclerView rows = search.findViewById(R.id.recycle_his);
        assertEquals(Arrays.asList("Searched Before"), ScreenTestKit.titles(rows));
        recentRow(search, "Played Before").performClick();
        // back from the player: the rows show the reordered history
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        recentRow(search, "Played Last").performClick();
        assertEquals("Played Last", PlaybackController.getCurrentStation().name);
        // a search result played, then back with the box cleared: the search history rows lead with it
        EditText box = search.findViewById(R.id.searc_edit);
        box.setText("Harbor");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.remotesearch);
        ScreenTestKit.waitFor(() -> found.getVisibility() == View.VISIBLE);
        ScreenTestKit.titles(found);
        found.getChildAt(0).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        box.setText("");
        // The search result just played now leads the search history rows, ahead of the entry
        // added before.
        assertEquals(Arrays.asList("Harbor Light FM", "Searched Before"), ScreenTestKit.titles(rows));
        rows.getChildAt(1).performClick();
        assertEquals("Searched Before", PlaybackController.getCurrentStation().name);
        // Resets playback so this test's current station does not reach later tests.
        PlaybackReset.reset();
    }

    /**
     * Measures the recent list and lays it out 2000 pixels wide so its rows exist as children,
     * then returns the row whose label equals name. It throws an AssertionError naming the station
     * when no row matches.
     */
    private static View recentRow(SearchActivity search, String name) {
        RecyclerView recent = search.findViewById(R.id.recent1_recycler);
        recent.measure(0, 0);
        recent.layout(0, 0, 2000, 400);
        for (int i = 0; i < recent.getChildCount(); i++) {
            if (name.equals(((TextView) recent.getChildAt(i).findViewById(R.id.item_listen_text)).getText().toString())) {
                return recent.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not a Recent row");
    }

    @Test
    public void searchWithoutMatchesShowsTheEmptyView() throws Exception {
        search("zzzz");
        View empty = activity.findViewById(R.id.empty_view);
        ScreenTestKit.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.desc_error)).getText().toString().contains("zzzz"));
        assertEquals(View.GONE, results.getVisibility());
    }
}
