/*
 * Resumes playback when a wired headset, or a Bluetooth headset or A2DP device, reconnects after
 * playback was paused because audio became noisy. It exits early unless that pause reason holds,
 * at least one auto-resume preference is on and nothing is playing. One remembered connection
 * state, shared by the wired and Bluetooth paths, lets it detect a disconnected-to-connected
 * change. On that change it plays the first station from the app's station store through
 * AppUtils.checkBeforePlay.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.players.selector.PlayerType;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class HeadsetConnectionReceiver extends BroadcastReceiver {

    /**
     * Null until the first relevant event, so the first event seen can only record a state and
     * never triggers a resume.
     */
    private Boolean lastPluggedState = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PlaybackController.getPauseReason() != PauseReason.BECAME_NOISY) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean autoWired = prefs.getBoolean("auto_resume_on_wired_headset_connection", false);
        boolean autoBt    = prefs.getBoolean("auto_resume_on_bluetooth_a2dp_connection", false);
        if (!autoWired && !autoBt) return;

        if (PlaybackController.isPlaying()) return;

        boolean transitionToConnected = false;

        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (autoWired) {
                int state = intent.getIntExtra("state", 0);
                // Example: an unplug with state 0 stores FALSE, then a plug with state 1 sees
                // FALSE and triggers; a second plug while already TRUE does not.
                if (state == 1 && lastPluggedState == Boolean.FALSE) {
                    transitionToConnected = true;
                }
                lastPluggedState = (state == 1);
            }
        } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction()) ||
                   "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            if (autoBt) {
                int state = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, 0);
                if (state == android.bluetooth.BluetoothProfile.STATE_CONNECTED && lastPluggedState == Boolean.FALSE) {
                    transitionToConnected = true;
                }
                lastPluggedState = (state == android.bluetooth.BluetoothProfile.STATE_CONNECTED);
            }
        }

        if (transitionToConnected) {
            App app = (App) context.getApplicationContext();
            DataRadioStation station = app.getStationStore().getFirstStation();
            if (station != null && !PlaybackController.isPlaying()) {
                AppUtils.checkBeforePlay(app, station, PlayerType.INTERNAL,
                        () -> AppUtils.playStation(app, station, null), null);
            }
        }
    }
}
