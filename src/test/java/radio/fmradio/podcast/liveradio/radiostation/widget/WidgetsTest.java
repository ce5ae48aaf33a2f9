package radio.fmradio.podcast.liveradio.radiostation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.PlaybackReset;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.billing.BillingManager;
import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.LoadingAct;
import stubs.server.StationServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void pinnedWidgetsShowTheirStationAndButtonsDriveTheService() throws Exception {
        PlaybackReset.reset();
        App app = (App) RuntimeEnvironment.getApplication();
        // Every data source reports a duration of 100000000 ms, about 28 hours, and no preparation
        // delay, so streams prepare at once and do not end during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
        HttpServer server = StationServer.start(0, "stubs/server/stations.tsv");
        DataRadioStation station = new DataRadioStation();
        station.uuid = "st-0001";
        station.name = "Harbor Light FM";
        station.streamUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/st-0001";
        app.getStationStore().addToHistory(station);
        FmRadioService service = Robolectric.buildService(FmRadioService.class).create().get();
        // Binding to FmRadioService now yields this instance's binder, so the app and the test
        // talk to the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FmRadioService.class), service.onBind(new Intent()));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setRequestPinAppWidgetSupported(true);

        // unpaid: the paywall instead of a pin request
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetPinHelper.requestAddWidget(activity, station);
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleBillingActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("widget_add", paywall.getStringExtra("where_enter"));

        // a purchaser's request: the widget the launcher then adds takes the station
        BillingManager billing = new BillingManager(activity);
        billing.connect();
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.addPurchaseForTest("removeads_alltime_special");
        shadowOf(Looper.getMainLooper()).idle();
        // the billing stand-in holds its clients weakly, as the app's screens hold their managers
        Reference.reachabilityFence(billing);
        WidgetPinHelper.requestAddWidget(activity, station);
        // Stands in for the launcher adding the widget after the pin request; the new widget id is
        // then expected to map to st-0001 in the shout history.
        int id = widgets.createWidget(NewAppGridWidget.class, R.layout.widget_standard);
        View view = widgets.getViewFor(id);
        assertEquals("Harbor Light FM", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("st-0001", app.getShoutHistory().getStationByWidgetId(id).uuid);

        // redrawn while playing; its buttons start the player service with commands
        PlaybackController.play(station);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        // Lets widget updates posted during playback run before the view is read again.
        shadowOf(Looper.getMainLooper()).idle();
        view = widgets.getViewFor(id);
        assertEquals(R.drawable.ic_pause_white_24dp, drawableOf(view, R.id.iv_play_pause));
        // Drops intents started earlier, so the next getNextStartedService returns the click's
        // intent.
        shadowOf(app).clearStartedServices();
        view.findViewById(R.id.iv_lyric).performClick();
        Intent like = shadowOf(app).getNextStartedService();
        assertEquals("likechange", like.getAction());
        assertEquals(FmRadioService.class.getName(), like.getComponent().getClassName());
        service.onStartCommand(like, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getFavoriteStore().containsStation("st-0001"));
        assertEquals(R.drawable.ic_baseline_favorite_solide_24, drawableOf(widgets.getViewFor(id), R.id.iv_lyric));

        // its Next: the widget shows the station the service steps to
        DataRadioStation second = ScreenTestKit.station("st-0002", "Redwood Talk", "talk");
        second.streamUrl = station.streamUrl.replace("st-0001", "st-0002");
        // A two-station playlist gives Next a station to step to, here from st-0001 to st-0002.
        app.getRecordStore().setPlaylist(new ArrayList<>(Arrays.asList(station, second)));
        widgets.getViewFor(id).findViewById(R.id.iv_next).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        ScreenTestKit.waitFor(() -> "st-0002".equals(PlaybackController.getCurrentStationUuid()) && PlaybackController.isPlaying());
        assertEquals("Redwood Talk", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_title)).getText().toString());
        // Redwood Talk was never liked, so the icon switches back from the solid favorite drawable
        // to the white one.
        assertEquals(R.drawable.ic_baseline_favorite_white_24, drawableOf(widgets.getViewFor(id), R.id.iv_lyric));
        widgets.getViewFor(id).findViewById(R.id.iv_play_pause).performClick();
        // Only the recorded action is checked; this intent is not delivered to the service.
        assertEquals("pauseresume", shadowOf(app).getNextStartedService().getAction());

        // the single-station widget
        WidgetPinHelper.pendingStation = station;
        int single = widgets.createWidget(NewAppGridWidget1.class, R.layout.new_app_widget1);
        View singleView = widgets.getViewFor(single);
        assertEquals("Harbor Light FM", ((TextView) singleView.findViewById(R.id.name)).getText().toString());
        singleView.findViewById(R.id.itemradio).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingAct.class.getName(), open.getComponent().getClassName());
        assertEquals("st-0001", open.getStringExtra("shoutinfo"));
        server.stop(0);
    }

    /**
     * Robolectric's shadow drawable records the resource id it was loaded from, so the icon can be
     * compared with R.drawable constants.
     */
    private static int drawableOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
