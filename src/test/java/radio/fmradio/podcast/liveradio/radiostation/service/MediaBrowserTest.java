/*
 * Checks the media browser service's tree and its play-by-id path. One favourite and one history
 * station are stored, FmRadioService is bound through the shadow application, and
 * MediaRadioService is created. The root's children are captured with ResultCapture: the favourite
 * comes first, the history station second, and both are playable. A MediaSessionCallback built on
 * the player's binder is then given a media id, and the test waits for that station to play.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.ResultCapture;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.PlaybackReset;
import radio.fmradio.podcast.liveradio.radiostation.RadioService;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import stubs.server.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {

    @Test
    public void browseTreeListsStationsAndPlaysOneById() throws Exception {
        PlaybackReset.reset();
        App app = (App) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
        HttpServer server = StationServer.start(0, "stubs/server/stations.tsv");
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/";
        app.getFavoriteStore().addFavourite(station("st-0003", "Empire Beat", base));
        app.getStationStore().addToHistory(station("st-0001", "Harbor Light FM", base));

        FmRadioService player = Robolectric.buildService(FmRadioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FmRadioService.class), player.onBind(new Intent()));
        // PlaybackController binds before the browser service exists, and the idle that follows
        // lets the binding and the browser's session set up, so a session token is present.
        PlaybackController.bind(app);
        MediaRadioService browser = Robolectric.buildService(MediaRadioService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(browser.getSessionToken());

        // A package name, uid 1000 and no hints are passed; only the returned root id is used, to
        // ask for its children.
        String root = browser.onGetRoot("com.example.car", 1000, null).getRootId();
        List<List<MediaBrowserCompat.MediaItem>> sent = new ArrayList<>();
        // ResultCapture.into adds the list the service sends to sent, so sent.get(0) holds the
        // root's children.
        browser.onLoadChildren(root, ResultCapture.into(sent));
        List<MediaBrowserCompat.MediaItem> items = sent.get(0);
        assertEquals(2, items.size());
        assertEquals("st-0003", items.get(0).getMediaId());
        assertEquals("Harbor Light FM", items.get(1).getDescription().getTitle().toString());
        assertTrue(items.get(0).isPlayable());

        // what a client's playFromMediaId reaches in the player's session
        new MediaSessionCallback(player, (RadioService.Stub) player.onBind(new Intent())).onPlayFromMediaId("st-0003", null);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        assertEquals("st-0003", PlaybackController.getCurrentStationUuid());
        server.stop(0);
    }

    /**
     * Builds a station whose stream URL is base followed by its uuid, which the local
     * StationServer serves under /stream/.
     */
    private static DataRadioStation station(String uuid, String name, String base) {
        DataRadioStation station = new DataRadioStation();
        station.uuid = uuid;
        station.name = name;
        station.streamUrl = base + uuid;
        return station;
    }
}
