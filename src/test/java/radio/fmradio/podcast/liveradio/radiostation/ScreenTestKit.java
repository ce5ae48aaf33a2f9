package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import stubs.server.StationServer;

/** Shared steps of the screen tests: the directory stand-in, waiting for loads, reading list rows. */
public final class ScreenTestKit {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the activity; closeAll() destroys it again (screens hold the playback binding until then). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Starts the stand-in directory on a free port and points the app at it. */
    public static HttpServer startDirectory() throws Exception {
        HttpServer server = StationServer.start(0, "stubs/server/stations.tsv");
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("station_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (background loads post their results there).
     * The looper runs before each check, so a state that a queued message is about to change
     * cannot pass it.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The station names the list shows, top to bottom. */
    public static List<String> titles(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
        }
        return names;
    }

    public static DataRadioStation station(String uuid, String name, String tags) {
        DataRadioStation s = new DataRadioStation();
        s.uuid = uuid;
        s.name = name;
        s.tags = tags;
        s.streamUrl = "http://127.0.0.1:9/stream/" + uuid;
        return s;
    }
}
