package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.preference.PreferenceManager;

/**
 * Pauses playback when headphones are pulled out, unless Settings' headset toggle
 * ("pause_when_noisy") is off; marked so that plugging them back in may resume it
 * (HeadsetConnectionReceiver).
 */
public class BecomingNoisyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pause_when_noisy", true)) {
            PlaybackController.pause(PauseReason.BECAME_NOISY);
        }
    }
}
