/*
 * Opens the blur search screen with the tag radio against the local directory server and checks
 * that it lists the matching station names and titles its toolbar with the tag. The try/finally
 * closes the screens and stops the server even when a check fails.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class BlurSearchActivityTest {

    @Test
    public void listsTheStationsWhoseNameMatchesTheTag() throws Exception {
        HttpServer server = ScreenTestKit.startDirectory();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurSearchActivity.class).putExtra("tag", "radio");
            BlurSearchActivity activity = ScreenTestKit.open(BlurSearchActivity.class, intent);
            RecyclerView list = activity.findViewById(R.id.remotesearch);
            ScreenTestKit.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Each name holds Radio with a capital R while the tag is lower case, so the match
            // ignores case; the names come in alphabetical order.
            assertEquals(Arrays.asList("Lakeside Sports Radio", "Open Web Radio", "Radio Rive Gauche"), ScreenTestKit.titles(list));
            // The toolbar shows the tag with its first letter capitalized.
            assertEquals("Radio", ((Toolbar) activity.findViewById(R.id.toolbar_detail)).getTitle().toString());
        } finally {
            ScreenTestKit.closeAll();
            server.stop(0);
        }
    }
}
