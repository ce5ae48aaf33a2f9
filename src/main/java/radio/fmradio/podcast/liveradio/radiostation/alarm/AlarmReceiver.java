package radio.fmradio.podcast.liveradio.radiostation.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * Rings an alarm that AlarmManager scheduled: plays its station the way a tap in a list does.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        App app = (App) context.getApplicationContext();
        DataRadioStation station = app.getAlarmManager().onAlarm(intent.getIntExtra(AlarmManager.EXTRA_ID, -1));
        if (station != null) {
            AppUtils.playStation(app, station, null);
        }
    }
}
