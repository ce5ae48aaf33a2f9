package radio.fmradio.podcast.liveradio.radiostation.alarm;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.AlarmSettingDialog;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.AlarmListActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmScratchTmpTest {
    @Test
    public void dialog() {
        App app = (App) RuntimeEnvironment.getApplication();
        DataRadioStation s = new DataRadioStation();
        s.uuid = "x"; s.name = "X FM"; s.url = "http://a/b";
        AlarmListActivity a = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        AlarmSettingDialog d = new AlarmSettingDialog(a, 7, 0, new ArrayList<>(), 99999, s, "play");
        d.show();
        d.findViewById(R.id.tv2).performClick();
        d.findViewById(R.id.right_iv).performClick();
        ShadowLooper.idleMainLooper();
        AlarmData al = app.getAlarmManager().getAlarms().get(0);
        System.out.println("ALARM " + al.hour + ":" + al.minute + " " + al.days);
        AlarmSettingDialog e = new AlarmSettingDialog(a, al.hour, al.minute, al.days, al.id, s, "play");
        e.show();
        e.findViewById(R.id.tv4).performClick();
        e.findViewById(R.id.right_iv).performClick();
        System.out.println("ALARM " + al.hour + ":" + al.minute + " " + al.days + " " + al.enabled);
    }
}
