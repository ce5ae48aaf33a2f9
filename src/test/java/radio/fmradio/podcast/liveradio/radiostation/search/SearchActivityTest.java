package radio.fmradio.podcast.liveradio.radiostation.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private HttpServer server;
    private SearchActivity activity;
    private EditText edit;
    private RecyclerView results;

    @Before
    public void open() throws Exception {
        server = ScreenTestKit.startDirectory();
        App.instance.getStationStore().addToHistory(ScreenTestKit.station("h1", "Played Before", "pop"));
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

    private void search(String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typingFiltersLocallyAndSearchAsksTheDirectory() throws Exception {
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recent1_recycler)).getAdapter().getItemCount());
        edit.setText("jazz");
        ScreenTestKit.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Jazz Corner", "Smooth Nights"), ScreenTestKit.titles(results));
        assertTrue(results.isShown());

        search("Harbor");
        ScreenTestKit.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Harbor Light FM"), ScreenTestKit.titles(results));
        assertTrue(results.isShown());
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
