/*
 * Opens the main screen, switches to the explore tab and taps tiles in two of its lists, checking
 * the search intent each tap starts. clickTile finds the list inside the fragment tagged tab1,
 * lays it out so the tapped row has a view holder, clears earlier started intents and returns the
 * one the tap starts, so each call sees only its own tap.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SearchListActivity;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    private static Intent clickTile(RadioAct act, int listId, int position) {
        RecyclerView list = act.getSupportFragmentManager().findFragmentByTag("tab1").requireView().findViewById(listId);
        list.measure(0, 0);
        // The 4000-pixel height binds rows up to position 10; findViewHolderForAdapterPosition
        // returns null for a row that is not bound.
        list.layout(0, 0, 720, 4000);
        shadowOf(act).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void genreAndWantToListenTilesOpenSearchResults() {
        RadioAct act = Robolectric.buildActivity(RadioAct.class).setup().get();
        ((BottomNavigationView) act.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_explore);

        RecyclerView genres = act.getSupportFragmentManager().findFragmentByTag("tab1").requireView()
                .findViewById(R.id.explore_recycler_genres);
        // Eleven genre tiles, positions 0 to 10: position 1 searches sports and the last, 10,
        // searches radio.
        assertEquals(11, genres.getAdapter().getItemCount());
        Intent genre = clickTile(act, R.id.explore_recycler_genres, 1);
        assertEquals(SearchListActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("sports", genre.getStringExtra("search_query"));
        assertEquals(StationSearch.SearchStyle.ByTagExact, genre.getSerializableExtra("search_style"));
        // title_name carries a string resource id rather than text.
        assertEquals(R.string.explore_sports, genre.getIntExtra("title_name", 0));

        Intent others = clickTile(act, R.id.explore_recycler_genres, 10);
        assertEquals("radio", others.getStringExtra("search_query"));

        // The want-to-listen tile at position 2 searches Rock and passes page_from 2.
        Intent want = clickTile(act, R.id.explore_recycler_wantto_listen, 2);
        assertEquals(SearchListActivity.class.getName(), want.getComponent().getClassName());
        assertEquals("Rock", want.getStringExtra("search_query"));
        assertEquals(2, want.getIntExtra("page_from", 0));
    }
}
