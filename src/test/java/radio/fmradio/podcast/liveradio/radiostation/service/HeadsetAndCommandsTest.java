/*
 * Plays two stations from a local StationServer through a bound FmRadioService and drives it with
 * several inputs: audio-noisy and headset-plug broadcasts, a media-button key event, and the
 * string actions handled in onStartCommand. ShadowMediaPlayer is given a provider so every data
 * source looks playable. The service is registered with the shadow application, so a bindService
 * for FmRadioService receives this instance's binder. The two stations form the playlist that next
 * and previous walk. The preferences pause_when_noisy and auto_resume_on_wired_headset_connection
 * decide whether unplugging pauses and whether plugging in resumes.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.PlaybackReset;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import stubs.server.StationServer;

@RunWith(RobolectricTestRunner.class)
public class HeadsetAndCommandsTest {

    @Test
    public void noisyPausesReconnectResumesAndCommandsDrivePlayback() throws Exception {
        PlaybackReset.reset();
        App app = (App) RuntimeEnvironment.getApplication();
        // Every source gets media info with a long duration and no preparation delay, so playback
        // can start without real streams being decoded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
        // Port 0 lets the system choose a free port, which is read back for the stream URLs.
        HttpServer server = StationServer.start(0, "stubs/server/stations.tsv");
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream/";
        ArrayList<DataRadioStation> list = new ArrayList<>();
        for (String uuid : new String[]{"st-0001", "st-0002"}) {
            DataRadioStation station = new DataRadioStation();
            station.uuid = uuid;
            station.name = uuid;
            station.streamUrl = base + uuid;
            list.add(station);
        }
        // The playlist holds st-0001 then st-0002, which next and previous move between; the
        // history entry is the last station that a headset reconnect resumes.
        app.getRecordStore().setPlaylist(list);
        app.getStationStore().addToHistory(list.get(0));
        // packageName + "_preferences" is the file behind the default shared preferences, where
        // these settings are read.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("auto_resume_on_wired_headset_connection", true).commit();

        FmRadioService service = Robolectric.buildService(FmRadioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FmRadioService.class), service.onBind(new Intent()));
        PlaybackController.play(list.get(0));
        ScreenTestKit.waitFor(PlaybackController::isPlaying);

        // with Settings' headset toggle off, unplugging keeps playing
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("pause_when_noisy", false).commit();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Idles the main looper so the broadcast has been delivered before the check that playback
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlaybackController.isPlaying());
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("pause_when_noisy", true).commit();

        // unplugging pauses; plugging back in resumes the last station
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The noisy broadcast is followed by an unplug with state 0, and playback must stop with
        // the noisy pause reason.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ScreenTestKit.waitFor(() -> !PlaybackController.isPlaying());
        assertEquals(PauseReason.BECAME_NOISY, PlaybackController.getPauseReason());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ScreenTestKit.waitFor(PlaybackController::isPlaying);

        // media button "next", then the notification/widget commands
        service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)), 0, 1);
        ScreenTestKit.waitFor(() -> "st-0002".equals(PlaybackController.getCurrentStationUuid()) && PlaybackController.isPlaying());
        // Each command gets its own increasing start id, as the system would give.
        service.onStartCommand(new Intent("pause"), 0, 2);
        ScreenTestKit.waitFor(() -> !PlaybackController.isPlaying());
        assertEquals(PauseReason.USER, PlaybackController.getPauseReason());
        service.onStartCommand(new Intent("previous"), 0, 3);
        ScreenTestKit.waitFor(() -> "st-0001".equals(PlaybackController.getCurrentStationUuid()) && PlaybackController.isPlaying());
        // pauseresume toggles: the first call pauses the playing st-0001, and the second plays it
        // again.
        service.onStartCommand(new Intent("pauseresume"), 0, 4);
        ScreenTestKit.waitFor(() -> !PlaybackController.isPlaying());
        service.onStartCommand(new Intent("pauseresume"), 0, 5);
        ScreenTestKit.waitFor(PlaybackController::isPlaying);
        service.onStartCommand(new Intent("likechange"), 0, 6);
        // Checked without waiting, so likechange must add the current station, st-0001, to
        // favourites before onStartCommand returns.
        assertTrue(app.getFavoriteStore().containsStation("st-0001"));
        service.onStartCommand(new Intent("stop"), 0, 7);
        ScreenTestKit.waitFor(() -> !PlaybackController.isPlaying());
        server.stop(0);
    }
}
