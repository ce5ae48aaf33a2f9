/*
 * Drives the radio app end to end under Robolectric. Before each test, setUp clears
 * PlaybackController's static binding and starts a StationServer on a free port, serving a
 * three-row TSV of SA stations. It points the app's preferences at that server, hands the app a
 * real FmRadioService binder, and logs every local state-change and metadata broadcast in order.
 * Tests then tap through the home, history, recordings and player screens. They check
 * PlaybackController's static state, the service's notifications, the widget, dialogs and files.
 * tearDown pauses playback, destroys the screens ScreenTestKit opened and stops the server, in
 * that order.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackManager;
import radio.fmradio.podcast.liveradio.radiostation.players.PlayState;
import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.HisListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RecordHisListActivity;
import radio.fmradio.podcast.liveradio.radiostation.widget.NewAppGridWidget;
import radio.fmradio.podcast.liveradio.radiostation.widget.WidgetPinHelper;
import stubs.server.StationServer;

/** A station tapped on the home list plays from the directory stand-in's stream. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    /**
     * Serves the station table and its streams for one test; URLs read its port each time, because
     * start(0, ...) takes whatever port is free.
     */
    private HttpServer server;
    /**
     * Created once per test. Its binder is what the app receives from bindService, so the app and
     * the test work on the same object, and tests read its foreground notification back from it.
     */
    private FmRadioService service;
    /**
     * Broadcast log in arrival order: a state change adds its state's string, such as
     * "PrePlaying", and a metadata update adds "meta". Tests assert on its prefix or its whole
     * content.
     */
    private final List<String> local = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must run before anything binds, or PlaybackController would still hold the service and
        // counters left by the previous test's App.
        PlaybackReset.reset();
        // A fresh temp table for each test, tab-separated with a header row, so the rows and their
        // order are fixed by the test itself.
        File table = File.createTempFile("stations", ".tsv");
        Files.write(table.toPath(), ("stationuuid\tname\tcountry\tcountrycode\tlanguage\ttags\tvotes\tlastcheckok\n"
                + "sa-1\tDesert Wave\tSaudi Arabia\tSA\tarabic\tnews\t9\t1\n"
                + "sa-2\tOasis Talk\tSaudi Arabia\tSA\tarabic\ttalk\t8\t1\n"
                + "sa-3\tDune Beats\tSaudi Arabia\tSA\tarabic\tpop\t7\t1\n").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port.
        server = StationServer.start(0, table.getPath());
        // commit() writes synchronously, so the country code and server URL are stored before any
        // screen starts loading stations.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putString("country_code", "SA")
                .putString("station_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // Every data source the shadow MediaPlayer is given is reported as known, 100,000,000 ms
        // long with no preparation delay, so stream URLs can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
        App app = App.instance;
        service = Robolectric.buildService(FmRadioService.class).create().get();
        // Without this, Robolectric's bindService would deliver no binder. With it, any bind to
        // FmRadioService gets this service's onBind result.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FmRadioService.class), service.onBind(null));
        // Only these two actions are logged, and only from LocalBroadcastManager, whose delivery
        // runs on the main looper that waitFor idles.
        IntentFilter filter = new IntentFilter("radio.fmradio.podcast.liveradio.radiostation.statechange");
        filter.addAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // State broadcasts carry a Parcelable "state" extra; a broadcast without one is
                // logged as "meta".
                Object state = intent.getParcelableExtra("state");
                local.add(state != null ? String.valueOf(state) : "meta");
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // Pause while this test's screens still hold the playback binding, then destroy them, then
        // stop the server the stream was reading from.
        PlaybackController.pause(PauseReason.USER);
        ScreenTestKit.closeAll();
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Taps a row of the home list (two stations) and opens the player screen. */
    private RadioDetailActivity tapStation(int row) throws Exception {
        // Each call opens a new home screen, so a second call loads the list anew, which the first
        // test's last step relies on.
        RadioAct home = ScreenTestKit.open(RadioAct.class, null);
        ViewPager pager = home.findViewById(R.id.viewpager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = page.getView().findViewById(R.id.recyclerViewStations);
        // Rows arrive after a background load. Waiting for more than one item makes sure both row
        // 0 and row 1 can be tapped.
        ScreenTestKit.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Measures and lays out the list so its rows exist as children for getChildAt; the
        // returned names are not used here.
        ScreenTestKit.titles(list);
        list.getChildAt(row).performClick();
        // the tapped station is the current one at once, while its stream URL still loads
        assertEquals(AppUtils.playlist.get(row).uuid, PlaybackController.getCurrentStation().uuid);
        // Robolectric only records the started activity, so the player is opened by hand with that
        // same intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioDetailActivity.class.getName(), open.getComponent().getClassName());
        return ScreenTestKit.open(RadioDetailActivity.class, open);
    }

    private static String text(RadioDetailActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void tapPlaysWithNotificationHistoryAndTitleThenPausesAndSteps() throws Exception {
        RadioDetailActivity player = tapStation(0);
        // Waits for both the metadata broadcast and a non-empty title on screen, since either can
        // arrive first.
        ScreenTestKit.waitFor(() -> local.contains("meta") && text(player, R.id.music_detail).length() > 0);
        String first = PlaybackController.getCurrentStation().name;
        assertEquals(AppUtils.playlist.get(0).name, first);
        // Only the first two entries are checked: PrePlaying, then Playing.
        assertEquals("[PrePlaying, Playing]", local.subList(0, 2).toString());
        assertEquals(first, text(player, R.id.station_name));
        // The title the service took from the stream must be the one shown and the one stored in
        // track_history.
        String title = PlaybackController.getStreamLiveInfo().getStreamTitle();
        assertEquals(title, text(player, R.id.music_detail));
        // the player's native ad shows beside the station's name and title
        assertTrue(((ViewGroup) player.findViewById(R.id.ad_container)).getChildCount() > 0);
        for (int id : new int[] {R.id.ad_container, R.id.station_name, R.id.music_detail}) {
            assertTrue(player.findViewById(id).isShown());
        }
        // A non-null foreground notification shows the service went to the foreground for
        // playback.
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.instance).getString("track_history", "").contains(title));
        // the server changes the title every 5 s: the screen follows
        ScreenTestKit.waitFor(() -> text(player, R.id.music_detail).endsWith("Part 2"));

        // buttonPlay toggles: the first tap pauses and the second resumes.
        player.findViewById(R.id.buttonPlay).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.getPlayState() == PlayState.Paused);
        player.findViewById(R.id.buttonPlay).performClick();
        ScreenTestKit.waitFor(PlaybackController::isPlaying);

        // Next from row 0 must play row 1 of AppUtils.playlist, and the Previous below returns to
        // row 0.
        player.findViewById(R.id.buttonNext).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && !first.equals(PlaybackController.getCurrentStation().name));
        assertEquals(AppUtils.playlist.get(1).name, PlaybackController.getCurrentStation().name);
        player.findViewById(R.id.buttonPrev).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && first.equals(PlaybackController.getCurrentStation().name));
        // the notification's Next and Previous: the player screen follows the service
        for (int action : new int[] {2, 0, 2}) {
            String name = AppUtils.playlist.get(action / 2).name;
            // The action's saved intent goes straight to onStartCommand, as a tap would deliver
            // it. The notification is read anew each round, after the previous step changed the
            // station.
            service.onStartCommand(shadowOf(shadowOf(service).getLastForegroundNotification().actions[action].actionIntent).getSavedIntent(), 0, 1);
            ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && name.equals(PlaybackController.getCurrentStation().name));
            assertEquals(name, text(player, R.id.station_name));
        }
        // after the notification's Next, the player's own Previous steps back from the row shown
        player.findViewById(R.id.buttonPrev).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && first.equals(PlaybackController.getCurrentStation().name));

        // Liking stores the current station's uuid in the favorites store.
        player.findViewById(R.id.like_action).performClick();
        assertTrue(App.instance.getFavoriteStore().containsStation(PlaybackController.getCurrentStationUuid()));
        player.findViewById(R.id.share_ll).performClick();
        // Share starts a chooser; the share text is in its wrapped EXTRA_INTENT.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(first));
        // the menu's Feedback opens the mail chooser
        player.findViewById(R.id.menu_player).performClick();
        // The player's menu is a PopupWindow, and care_tv in it starts the Feedback chooser.
        shadowOf(App.instance).getLatestPopupWindow().getContentView().findViewById(R.id.care_tv).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // from row 2, Previous steps back to row 1, also after another Home loaded the list anew
        tapStation(1);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        tapStation(1).findViewById(R.id.buttonPrev).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && first.equals(PlaybackController.getCurrentStation().name));
    }

    /** The player notification's tap opens the player, with the main screen running and after the user left it. */
    @Test
    public void notificationTapOpensThePlayerWarmAndCold() throws Exception {
        tapStation(0);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // Warm case: a running RadioAct receives the tap intent through newIntent and starts the
        // player screen.
        ActivityController<RadioAct> warm = Robolectric.buildActivity(RadioAct.class).setup().newIntent(tap);
        assertEquals(RadioDetailActivity.class.getName(), shadowOf(warm.get()).getNextStartedActivity().getComponent().getClassName());
        // the media session's PendingIntent (request code 5) opens the main screen where the user
        // left it; the tools notification's Home tap (posted at start) keeps its own extra
        Intent session = shadowOf(PendingIntent.getActivity(service, 5, new Intent(service, RadioAct.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)).getSavedIntent();
        // Picking Favourites before delivering the session's intent shows that this intent keeps
        // the selected tab.
        BottomNavigationView tabs = warm.get().findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_favourites);
        warm.newIntent(session);
        assertEquals(R.id.nav_favourites, tabs.getSelectedItemId());
        Notification tools = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
        // getIntExtra falls back to 0, so reading 1 shows the extra is set on the tools
        // notification's intent.
        assertEquals(1, shadowOf(tools.contentIntent).getSavedIntent().getIntExtra("fromtools", 0));
        // With all screens destroyed, the controller must report itself inactive, so the cold open
        // below starts without a binding.
        warm.pause().stop().destroy();
        ScreenTestKit.closeAll();
        assertFalse(PlaybackController.isActive());
        // Cold case: a new RadioAct built with the tap intent. Idling lets posted work run before
        // the started activity is checked.
        RadioAct cold = ScreenTestKit.open(RadioAct.class, tap);
        ShadowLooper.idleMainLooper();
        assertEquals(RadioDetailActivity.class.getName(), shadowOf(cold).getNextStartedActivity().getComponent().getClassName());
    }

    /** Next from a History row plays the row below it, in the screen's order, and wraps past the last. */
    @Test
    public void nextAfterAHistoryRowFollowsTheScreensOrder() throws Exception {
        // Added in this order. The screen lists the latest first, so Dune Beats is on top.
        for (String[] s : new String[][] {{"sa-1", "Desert Wave"}, {"sa-2", "Oasis Talk"}, {"sa-3", "Dune Beats"}}) {
            DataRadioStation played = ScreenTestKit.station(s[0], s[1], "");
            // ScreenTestKit.station points at port 9, so each station gets a URL on this server
            // instead.
            played.streamUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/" + s[0];
            App.instance.getStationStore().addToHistory(played);
        }
        HisListActivity history = ScreenTestKit.open(HisListActivity.class, null);
        RecyclerView list = history.findViewById(R.id.record_list);
        assertEquals(Arrays.asList("Dune Beats", "Oasis Talk", "Desert Wave"), ScreenTestKit.titles(list));
        // Row 1 is the middle row, Oasis Talk.
        list.getChildAt(1).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && "Oasis Talk".equals(PlaybackController.getCurrentStation().name));
        RadioDetailActivity player = ScreenTestKit.open(RadioDetailActivity.class, shadowOf(history).getNextStartedActivity());
        // Next from the middle row plays the row below it on screen, Desert Wave, not the station
        // added after it.
        player.findViewById(R.id.buttonNext).performClick();
        ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && !"Oasis Talk".equals(PlaybackController.getCurrentStation().name));
        assertEquals("Desert Wave", PlaybackController.getCurrentStation().name);
        // past the last row, Next starts again at the first, and again after another round
        for (String name : new String[] {"Dune Beats", "Oasis Talk", "Desert Wave", "Dune Beats"}) {
            player.findViewById(R.id.buttonNext).performClick();
            ScreenTestKit.waitFor(() -> PlaybackController.isPlaying() && name.equals(PlaybackController.getCurrentStation().name));
        }
    }

    /** Playing from a history of more than 30 stations keeps every one of them in the history. */
    @Test
    public void playFromALongHistoryKeepsTheWholeHistory() throws Exception {
        // 35 stations, more than 30, each with its own uuid but all playing the sa-1 stream.
        for (int i = 0; i < 35; i++) {
            DataRadioStation played = ScreenTestKit.station("old-" + i, "Old " + i, "");
            played.streamUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/sa-1";
            App.instance.getStationStore().addToHistory(played);
        }
        HisListActivity history = ScreenTestKit.open(HisListActivity.class, null);
        RecyclerView list = history.findViewById(R.id.record_list);
        // Lays out the list so row 1 exists to be tapped.
        ScreenTestKit.titles(list);
        // Replaying a station already in the history must leave the count at 35: none dropped and
        // the played one not added twice.
        list.getChildAt(1).performClick();
        assertEquals(35, App.instance.getStationStore().stations.size());
    }

    @Test
    public void recordWritesStreamBytesThatTheRecordingsScreenListsPlaysAndDeletes() throws Exception {
        RadioDetailActivity player = tapStation(0);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        // record_fl opens the record dialog, and its play_iv starts recording at once.
        player.findViewById(R.id.record_fl).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.play_iv).performClick();
        assertTrue(PlaybackController.isRecording());
        File dir = new File(PlaybackManager.getRecordingDirectory());
        // Exactly one file in the recording directory, holding more than 4000 bytes of stream
        // data.
        ScreenTestKit.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 4000);
        // Advancing the looper clock 3 s lets the on-screen timer tick. The pattern accepts
        // 00:00:01 up to 00:00:09.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(text(player, R.id.recording_time).matches("00:00:0[1-9]"));
        // paused: the file stops growing; resumed: it grows again
        File file = dir.listFiles()[0];
        // play_iv now pauses. Real sleeps are needed because the file grows in real time: 300 ms
        // to settle, then a further second with no change in length.
        record.findViewById(R.id.play_iv).performClick();
        Thread.sleep(300);
        long paused = file.length();
        Thread.sleep(1000);
        assertEquals(paused, file.length());
        record.findViewById(R.id.play_iv).performClick();
        ScreenTestKit.waitFor(() -> file.length() > paused);
        // submit_iv ends the recording.
        record.findViewById(R.id.submit_iv).performClick();
        assertFalse(PlaybackController.isRecording());
        String name = file.getName();
        // The copy's modified time is 1000 ms after the epoch, older than the fresh file, so the
        // newest-first list shows it second.
        File older = new File(dir, "Record_older.mp3");
        Files.copy(file.toPath(), older.toPath());
        older.setLastModified(1000);

        RecordHisListActivity recordings = ScreenTestKit.open(RecordHisListActivity.class, null);
        RecyclerView list = recordings.findViewById(R.id.record_list);
        assertEquals("[" + name + ", Record_older.mp3]", ScreenTestKit.titles(list).toString());
        // Tapping the row's icon plays the recording; 300 ms of looper time lets it start.
        list.getChildAt(0).findViewById(R.id.iconview_foreground).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // the recording plays here (no hand-over to another app) and the radio pauses for it
        assertEquals(null, shadowOf(recordings).getNextStartedActivity());
        ScreenTestKit.waitFor(() -> PlaybackController.getPlayState() == PlayState.Paused);
        // The row's more menu offers Play. unfavorite_tv there deletes the file once confirmed, as
        // the wait for one file left shows.
        list.getChildAt(0).findViewById(R.id.more).performClick();
        View popup = shadowOf(App.instance).getLatestPopupWindow().getContentView();
        assertEquals(App.instance.getString(R.string.action_play), ((TextView) popup.findViewById(R.id.alarm_tv)).getText().toString());
        popup.findViewById(R.id.unfavorite_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        ScreenTestKit.waitFor(() -> dir.listFiles().length == 1 && list.getAdapter().getItemCount() == 1);
        // the toolbar's Delete: select mode, pick the row, delete it
        Menu menu = ((Toolbar) recordings.findViewById(R.id.toolbar)).getMenu();
        // The first Delete only enters select mode. After a row is picked, the second one deletes
        // it.
        assertTrue(menu.performIdentifierAction(R.id.action_delete, 0));
        ScreenTestKit.titles(list);
        list.getChildAt(0).findViewById(R.id.main_view).performClick();
        assertTrue(menu.performIdentifierAction(R.id.action_delete, 0));
        ScreenTestKit.waitFor(() -> dir.listFiles().length == 0 && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void nextToAStationThatFailsShowsTheErrorDialog() throws Exception {
        RadioDetailActivity player = tapStation(0);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        // Set before the widget is created; the check below shows the widget still names row 0
        // after the failed Next.
        WidgetPinHelper.pendingStation = AppUtils.playlist.get(0);
        int widget = shadowOf(AppWidgetManager.getInstance(App.instance)).createWidget(NewAppGridWidget.class, R.layout.widget_standard);
        // Next to a station whose stream URL can't be loaded: the service's station stays current,
        // and the player and the widget name it
        DataRadioStation lost = ScreenTestKit.station("lost", "Lost FM", "");
        // An empty stream URL in row 1 makes Next fail to load it.
        lost.streamUrl = "";
        AppUtils.playlist.set(1, lost);
        player.findViewById(R.id.buttonNext).performClick();
        // The toast marks the failed attempt.
        ScreenTestKit.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String held = AppUtils.playlist.get(0).name;
        assertEquals(held, PlaybackController.getCurrentStation().name);
        // Runs queued UI updates before the player's name is read.
        ShadowLooper.idleMainLooper();
        assertEquals(held, text(player, R.id.station_name));
        View widgetView = shadowOf(AppWidgetManager.getInstance(App.instance)).getViewFor(widget);
        assertEquals(held, ((TextView) widgetView.findViewById(R.id.tv_title)).getText().toString());
        ShadowToast.reset();
        // Second case: row 1 now has a URL that is set, ScreenTestKit's port-9 address, rather
        // than an empty one.
        AppUtils.playlist.set(1, ScreenTestKit.station("none", "Gone FM", ""));
        player.findViewById(R.id.buttonNext).performClick();
        ScreenTestKit.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Moves the looper clock 21 s ahead so work posted with a delay up to that runs and the
        // error dialog is shown.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(App.instance.getString(R.string.play_error_message), ((TextView) error.findViewById(R.id.error_message)).getText().toString());
        assertEquals(App.instance.getString(R.string.action_skip_to_next), ((TextView) error.findViewById(R.id.promotion_action)).getText().toString());
        assertEquals(App.instance.getString(R.string.close_player), ((TextView) error.findViewById(R.id.feedback)).getText().toString());
        // The button labelled close_player finishes the player screen.
        error.findViewById(R.id.feedback).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        RadioDetailActivity player = tapStation(0);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        player.findViewById(R.id.player_timer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(15 * 60, PlaybackController.getSleepTimerRemaining());
        // A second tap while the timer runs shows the time left in the title. After 2 s it is
        // 14:58, which contains "14:5".
        player.findViewById(R.id.player_timer).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog ticking = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ticking.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString().contains("14:5"));
        ticking.dismiss();
        // 900 - 2 - 840 leaves 58 s, so playback continues. The following 61 s run the timer out
        // and playback stops.
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
        assertTrue(PlaybackController.isPlaying());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(PlaybackController.isPlaying());
    }

    @Test
    public void mineTimerSetBeforeAnyPlayStopsTheStationPlayedMeanwhile() throws Exception {
        RadioAct home = ScreenTestKit.open(RadioAct.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mine);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.timer_ll).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ((SeekBar) timer.findViewById(R.id.timerSeekBar)).setProgress(2);
        timer.findViewById(R.id.timer_apply).performClick();
        assertEquals(120, PlaybackController.getSleepTimerRemaining());
        // The timer counts down with nothing playing: 30 s later, 90 remain.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(90, PlaybackController.getSleepTimerRemaining());
        tapStation(0);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        // Reads the time left after tapStation and waitFor used some of it. Playback holds until 2
        // s before the end, and 3 s more passes the end.
        ShadowLooper.idleMainLooper(PlaybackController.getSleepTimerRemaining() - 2, TimeUnit.SECONDS);
        assertTrue(PlaybackController.isPlaying());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(PlaybackController.isPlaying());
    }

    @Test
    public void streamThatFailsLeavesPausedWithError() throws Exception {
        // The table has no "none" row, so this station's stream cannot be served.
        DataRadioStation missing = new DataRadioStation();
        missing.uuid = "none";
        missing.name = "Gone FM";
        missing.streamUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/none";
        AppUtils.playStation(App.instance, missing, null);
        ScreenTestKit.waitFor(() -> local.contains("Paused"));
        // The whole log, not a prefix: playback went from PrePlaying straight to Paused, with no
        // Playing in between.
        assertEquals("[PrePlaying, Paused]", local.toString());
        ScreenTestKit.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(App.instance.getString(R.string.error_station_load), ShadowToast.getTextOfLatestToast());
    }
}
