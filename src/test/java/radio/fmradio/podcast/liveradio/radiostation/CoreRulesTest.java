/*
 * Checks the core rules the app's screens build on: decodeJson keeps valid stations, drops an
 * entry without a uuid and sets jsonDecodeFailed, and a feed fetched from a local stub directory
 * server is cached under its path and served from that cache once the server is gone. It also
 * checks that either billing flag in preferences makes App.isPurchased() true.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import stubs.server.StationServer;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void decodeSkipsABrokenEntryAndFlagsIt() {
        // The second entry has no "stationuuid", so only Alpha FM survives and the failure flag is
        // set.
        List<DataRadioStation> list = DataRadioStation.decodeJson("[{\"stationuuid\":\"a\",\"name\":\"Alpha FM\","
                + "\"url_resolved\":\"http://h/a\",\"votes\":5},{\"name\":\"no uuid\"}]", true);
        assertEquals(1, list.size());
        assertEquals("Alpha FM", list.get(0).name);
        // The stream address is taken from "url_resolved".
        assertEquals("http://h/a", list.get(0).streamUrl);
        assertTrue(DataRadioStation.jsonDecodeFailed);
        // Input that is not JSON gives an empty list rather than an exception, and still sets the
        // flag.
        assertTrue(DataRadioStation.decodeJson("not json", true).isEmpty());
        assertTrue(DataRadioStation.jsonDecodeFailed);
    }

    @Test
    public void feedComesFromTheDirectoryAndIsCached() throws Exception {
        App app = App.instance;
        // Port 0 lets the system choose a free port, read back below to build the server URL.
        HttpServer server = StationServer.start(0, "stubs/server/stations.tsv");
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("station_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            String url = "json/stations/bycountrycodeexact/FR";
            assertNull(AppUtils.getCachedFeed(app, url));
            String body = AppUtils.downloadFeed(app.getHttpClient(), app, url, true, null, true);
            List<DataRadioStation> stations = DataRadioStation.decodeJson(body, true);
            assertFalse(stations.isEmpty());
            for (DataRadioStation station : stations) {
                // Country codes are compared in upper case, so a lower-case code from the
                // directory still passes.
                assertEquals("FR", station.countryCode.toUpperCase());
            }
            // The cached copy equals the downloaded body exactly, which the request below relies
            // on after the server stops.
            assertEquals(body, AppUtils.getCachedFeed(app, url));
        } finally {
            server.stop(0);
        }
        // with the server gone, a feed that is not forced still comes from the cache
        assertTrue(AppUtils.downloadFeed(App.instance.getHttpClient(), App.instance,
                "json/stations/bycountrycodeexact/FR", false, null, false).contains("FR"));
    }

    @Test
    public void purchaseGateReadsTheBillingFlags() {
        assertFalse(App.isPurchased());
        App.preferences.edit().putBoolean("subsed", true).commit();
        assertTrue(App.isPurchased());
        App.preferences.edit().putBoolean("subsed", false).putBoolean("buyed", true).commit();
        // "buyed" on its own is enough even with "subsed" false, so either flag marks a purchaser.
        assertTrue(App.isPurchased());
    }
}
