/*
 * Robolectric tests of the home screen's tabs: each test stores a country code in shared
 * preferences, builds RadioAct, and then reads each tab's station list by its index. tabList
 * switches the ViewPager and waits for that page's list to fill, and rows then forces a layout and
 * collects one TextView's text per laid-out row. The non-US test serves a temporary TSV table
 * through StationServer and must store the server's address before the activity is built. The US
 * test reads four tabs, with states at index 1, and follows a tap on a state through to
 * StateActivity.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.StateActivity;
import stubs.server.StationServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * commit() writes synchronously, so the country code is stored before the activity is built;
     * setup() then runs the activity through create, start and resume.
     */
    private static RadioAct startHome(String country) {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putString("country_code", country).commit();
        return Robolectric.buildActivity(RadioAct.class).setup().get();
    }

    /**
     * Jumps to the tab without smooth scrolling, then waits until the page's list has an adapter
     * with at least one item, so callers never read a list that is still loading.
     */
    private static RecyclerView tabList(RadioAct act, int tab) throws Exception {
        ViewPager pager = act.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        RecyclerView list = page.getView().findViewById(R.id.recyclerViewStations);
        ScreenTestKit.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * UNSPECIFIED measure specs and a fixed 720 by 20000 layout let the list lay out many rows;
     * only laid-out children are read, so the count is of rows that fit that height, not the
     * adapter's total.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void nonUsHomeShowsServerStationsCountriesAndLanguages() throws Exception {
        // "SA" has no bundled list, so the Recommended tab downloads it from the directory stand-in.
        File table = File.createTempFile("stations", ".tsv");
        table.deleteOnExit();
        // Votes are 100 - i, from 99 for Desert Wave 1 down to 88 for Desert Wave 12, so the order
        // the assertions expect is the order of falling votes.
        StringBuilder tsv = new StringBuilder("stationuuid\tname\tcountry\tcountrycode\tlanguage\ttags\tvotes\tlastcheckok\n");
        for (int i = 1; i <= 12; i++) {
            tsv.append("sa-").append(i).append("\tDesert Wave ").append(i).append("\tSaudi Arabia\tSA\tarabic\tnews\t")
                    .append(100 - i).append("\t1\n");
        }
        Files.write(table.toPath(), tsv.toString().getBytes(StandardCharsets.UTF_8));
        HttpServer server = StationServer.start(0, table.getPath());
        // The server's actual port is read back from the returned server, and this URL must be
        // stored before startHome builds the activity.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("station_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        try {
            RadioAct act = startHome("SA");
            List<String> recommended = ScreenTestKit.titles(tabList(act, 0));
            assertEquals("Desert Wave 1", recommended.get(0));
            assertEquals("Desert Wave 2", recommended.get(1));
            List<String> countries = rows(tabList(act, 1), R.id.textViewTop);
            assertTrue(countries.toString(), countries.size() > 5);
            List<String> languages = rows(tabList(act, 2), R.id.textViewTop);
            assertTrue(languages.toString(), languages.size() > 5);
        } finally {
            // Stopping the server in finally means a failed assertion does not leave it listening.
            server.stop(0);
        }
    }

    @Test
    public void usHomeShowsBundledStationsStatesCountriesAndLanguages() throws Exception {
        RadioAct act = startHome("us");
        // "US" has a bundled list, so the Recommended tab reads the assets and not the network.
        assertEquals("Harbor Light FM", ScreenTestKit.titles(tabList(act, 0)).get(0));
        // The popular list sits outside the tab pages, so it is read from the activity without
        // waiting for it to fill.
        RecyclerView popular = act.findViewById(R.id.populor_recycler);
        assertEquals(6, popular.getAdapter().getItemCount());
        RecyclerView states = tabList(act, 1);
        String state = act.getResources().getStringArray(R.array.state_fragment)[0];
        assertEquals(state, rows(states, R.id.textViewTop).get(0));
        states.getChildAt(0).findViewById(R.id.countries_rl).performClick();
        // Robolectric records the intent instead of starting StateActivity, so its target and the
        // state passed as search_query are checked on the recorded intent.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(StateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(state, open.getStringExtra("search_query"));
        assertTrue(rows(tabList(act, 2), R.id.textViewTop).size() > 5);
        assertTrue(rows(tabList(act, 3), R.id.textViewTop).size() > 5);
    }
}
