package radio.fmradio.podcast.liveradio.radiostation.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.PlaybackReset;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.AlarmListActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerTest {

    @Before
    public void forgetEarlierBindings() throws Exception {
        PlaybackReset.reset();
    }

    @Test
    public void storedAlarmIsScheduledAndPlaysItsStationWhenItRings() {
        App app = (App) RuntimeEnvironment.getApplication();
        DataRadioStation station = new DataRadioStation();
        station.uuid = "alarm-test-station";
        station.name = "Alarm FM";
        station.url = "http://127.0.0.1:9/alarm";
        station.streamUrl = station.url;
        long now = System.currentTimeMillis();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(now);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        int day = tomorrow.get(Calendar.DAY_OF_WEEK) - 1;
        ArrayList<Integer> days = new ArrayList<>();
        days.add(day);

        app.getAlarmManager().addAlarm(station, 7, 30, days);

        AlarmData stored = new AlarmManager(app).getAlarms().get(0);
        assertEquals("Alarm FM", stored.station.name);
        assertEquals(7, stored.hour);
        assertEquals(30, stored.minute);
        assertEquals(days, stored.days);
        assertTrue(stored.enabled);

        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        assertNotNull(scheduled);
        Calendar expected = (Calendar) tomorrow.clone();
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), scheduled.triggerAtTime);
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, scheduled.type);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        alarms.fireAlarm(scheduled);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the alarm started the playback service", started);
        assertEquals("radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService",
                started.getComponent().getClassName());
        assertEquals("alarm-test-station", app.getStationStore().getFirstStation().uuid);
        // a repeating alarm is scheduled again
        assertNotNull(alarms.peekNextScheduledAlarm());

        // a second alarm, switched off (no schedule)
        DataRadioStation second = new DataRadioStation();
        second.uuid = "second-alarm-station";
        second.name = "Second FM";
        app.getAlarmManager().addAlarm(second, 8, 0, days);
        app.getAlarmManager().setEnabled(app.getAlarmManager().getAlarms().get(1).id, false);

        // the alarm list (from Mine): a long press, a tap selects it, the menu's delete removes it and its schedule
        AlarmListActivity screen = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.listViewAlarms);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0));
        assertEquals(1, app.getAlarmManager().getAlarms().size());
        assertEquals("Second FM", app.getAlarmManager().getAlarms().get(0).station.name);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, list.getAdapter().getItemCount());
        // the list has left selection mode: the remaining row shows its on/off switch again
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.switch1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkboxRepeating).getVisibility());
        assertEquals(screen.getString(R.string.alarm), toolbar.getTitle().toString());
    }
}
