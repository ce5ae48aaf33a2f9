/*
 * Exercises alarms end to end under Robolectric. An alarm stored through the app's alarm manager
 * is read back and checked against the next wake-up in the system AlarmManager shadow. It is then
 * fired, and must start the playback service on its station and schedule itself again. The same
 * test deletes it from the alarm list screen through long-press selection and the toolbar menu. A
 * second test switches the theme preference between Light and Dark and, for each, checks
 * readability and sizing in a favourite's alarm dialog and in the alarm list, saving screenshots.
 * Both tests work on the App singleton's stores.
 */
package radio.fmradio.podcast.liveradio.radiostation.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.PlaybackReset;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.AlarmListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerTest {

    /**
     * Runs PlaybackReset.reset before each test so that whatever it clears from an earlier test in
     * the same process does not reach this one.
     */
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
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6; if
        // tomorrow is a Monday, DAY_OF_WEEK is 2 and day is 1. The schedule check below expects
        // the stored day list to use this 0-based numbering.
        int day = tomorrow.get(Calendar.DAY_OF_WEEK) - 1;
        ArrayList<Integer> days = new ArrayList<>();
        days.add(day);

        // Only tomorrow's weekday is listed, so whatever the current time of day, the next trigger
        // must be tomorrow at 07:30.
        app.getAlarmManager().addAlarm(station, 7, 30, days);

        // Reads through a new AlarmManager over the same app, so these checks see what addAlarm
        // stored and not fields held by the app's own instance.
        AlarmData stored = new AlarmManager(app).getAlarms().get(0);
        assertEquals("Alarm FM", stored.station.name);
        assertEquals(7, stored.hour);
        assertEquals(30, stored.minute);
        assertEquals(days, stored.days);
        assertTrue(stored.enabled);

        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        assertNotNull(scheduled);
        // Cloned from tomorrow, which still carries the current seconds and milliseconds, so those
        // are zeroed to get exactly 07:30:00.000 local time.
        Calendar expected = (Calendar) tomorrow.clone();
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), scheduled.triggerAtTime);
        // RTC_WAKEUP means the trigger is wall-clock time and wakes the device.
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, scheduled.type);

        // Any AsyncTask started while the alarm is handled runs inline, so its effects exist once
        // the main looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        alarms.fireAlarm(scheduled);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the alarm started the playback service", started);
        assertEquals("radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService",
                started.getComponent().getClassName());
        // The station store's first station must now be the alarm's station.
        assertEquals("alarm-test-station", app.getStationStore().getFirstStation().uuid);
        // a repeating alarm is scheduled again
        assertNotNull(alarms.peekNextScheduledAlarm());

        // a second alarm, switched off (no schedule)
        DataRadioStation second = new DataRadioStation();
        second.uuid = "second-alarm-station";
        second.name = "Second FM";
        app.getAlarmManager().addAlarm(second, 8, 0, days);
        // Index 1 relies on alarms being listed in the order they were added. Once disabled, this
        // alarm has no schedule, so after the first alarm is deleted nothing may remain scheduled.
        app.getAlarmManager().setEnabled(app.getAlarmManager().getAlarms().get(1).id, false);

        // the alarm list (from Mine): a long press, a tap selects it, the menu's delete removes it and its schedule
        AlarmListActivity screen = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.listViewAlarms);
        // A RecyclerView has no child rows until it is measured and laid out; 720 by 2000 pixels
        // is room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0));
        assertEquals(1, app.getAlarmManager().getAlarms().size());
        assertEquals("Second FM", app.getAlarmManager().getAlarms().get(0).station.name);
        // The remaining alarm is switched off, so an empty queue shows that deleting the first
        // alarm also cancelled its wake-up.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, list.getAdapter().getItemCount());
        // the list has left selection mode: the remaining row shows its on/off switch again
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.switch1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkboxRepeating).getVisibility());
        // The toolbar title must be back to the plain alarm title.
        assertEquals(screen.getString(R.string.alarm), toolbar.getTitle().toString());
    }

    /**
     * NATIVE graphics make views really draw, which the screenshots and the pixel reads of the
     * close icon need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alarmDialogAndListReadInLightAndDark() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        DataRadioStation station = new DataRadioStation();
        station.uuid = "theme-station";
        station.name = "Theme FM";
        station.url = "http://127.0.0.1:9/theme";
        // The favourites tab needs at least one row, whose More button leads to the alarm dialog.
        app.getFavoriteStore().addFavourite(station);
        for (String theme : new String[]{"Light", "Dark"}) {
            // commit writes synchronously, so the theme value is stored before RadioAct is built
            // below.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_name_type", theme).commit();
            // a favourite's alarm dialog, a day tapped (PNG: target/screens/alarm-dialog-THEME.png): the time wheel and
            // the weekdays, each on one line, read on the sheet, which holds the whole row and shows its close control
            RadioAct act = Robolectric.buildActivity(RadioAct.class).setup().get();
            ((BottomNavigationView) act.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_favourites);
            // After nav_favourites is selected, the favourites list lives in the fragment tagged
            // "tab2".
            RecyclerView favourites = act.getSupportFragmentManager().findFragmentByTag("tab2").requireView()
                    .findViewById(R.id.recyclerViewStations);
            favourites.measure(0, 0);
            favourites.layout(0, 0, 720, 4000);
            // The More button opens a popup window, and its alarm_tv entry opens the alarm dialog
            // read below as the latest dialog.
            favourites.getChildAt(0).findViewById(R.id.buttonMore).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alarm_tv).performClick();
            Dialog alarm = ShadowDialog.getLatestDialog();
            alarm.findViewById(R.id.tv2).performClick();
            ShadowLooper.idleMainLooper();
            ScreenTestKit.screenshot(alarm.getWindow(), "alarm-dialog-" + theme);
            // The time picker's parent is treated as the sheet that holds the wheel, the weekdays
            // and the controls.
            View sheet = (View) alarm.findViewById(R.id.time_picker).getParent();
            // theme is only the failure message; the empty list means ScreenTestKit found no text
            // in the sheet below a 4.5 contrast ratio.
            assertEquals(theme, new ArrayList<String>(), ScreenTestKit.unreadableTexts(sheet, 4.5));
            for (int day : new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7}) {
                assertEquals(1, ((TextView) alarm.findViewById(day)).getLineCount());
            }
            // Width is fixed at the sheet's current width, and a height spec of 0 is UNSPECIFIED,
            // so the measured height is the height the sheet asks for; it must fit inside the
            // dialog window's height.
            sheet.measure(View.MeasureSpec.makeMeasureSpec(sheet.getWidth(), View.MeasureSpec.EXACTLY), 0);
            assertTrue(sheet.getMeasuredHeight() <= alarm.getWindow().getAttributes().height);
            View close = alarm.findViewById(R.id.cancel_iv);
            int behind = ScreenTestKit.colorBehind(sheet);
            Bitmap drawn = Bitmap.createBitmap(close.getWidth(), close.getHeight(), Bitmap.Config.ARGB_8888);
            // The bitmap starts filled with the colour behind the sheet, so pixels the icon leaves
            // untouched give a contrast of 1 and only drawn pixels can raise most.
            drawn.eraseColor(behind);
            close.draw(new Canvas(drawn));
            double most = 0;
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) {
                    most = Math.max(most, ColorUtils.calculateContrast(drawn.getPixel(x, y), behind));
                }
            }
            // The brightest-contrast pixel of the close icon must reach a ratio of 3 against the
            // background.
            assertTrue(theme + " close control " + most, most >= 3);
            // After this click the alarm list opened next is expected to hold a row for the
            // dialog's station.
            alarm.findViewById(R.id.right_iv).performClick();

            // the alarm list (PNG: target/screens/alarm-list-THEME.png): a time that is on reads, as bound and
            // when switched off and on; once it is deleted the list says it has none
            AlarmListActivity screen = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView rows = screen.findViewById(R.id.listViewAlarms);
            TextView time = rows.getChildAt(0).findViewById(R.id.textViewTime);
            ScreenTestKit.screenshot(screen, "alarm-list-" + theme);
            assertTrue(theme + " bound time " + ScreenTestKit.contrast(time), ScreenTestKit.contrast(time) >= 4.5);
            rows.getChildAt(0).findViewById(R.id.switch1).performClick();
            // Two clicks switch the alarm off and back on, so the contrast below is read for an
            // alarm that is on again.
            rows.getChildAt(0).findViewById(R.id.switch1).performClick();
            assertTrue(theme + " switched time " + ScreenTestKit.contrast(time), ScreenTestKit.contrast(time) >= 4.5);
            rows.getChildAt(0).performLongClick();
            rows.getChildAt(0).performClick();
            assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0));
            // Lets the list rebind after the delete, so the empty-list message is in place for the
            // screenshot and the search.
            ShadowLooper.idleMainLooper();
            ScreenTestKit.screenshot(screen, "alarm-list-empty-" + theme);
            ArrayList<View> none = new ArrayList<>();
            // findViewsWithText matches views whose text contains the string, ignoring case;
            // exactly one must match, be shown and reach a 4.5 contrast ratio.
            screen.getWindow().getDecorView().findViewsWithText(none, screen.getString(R.string.no_alarms), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(theme, none.size() == 1 && none.get(0).isShown() && ScreenTestKit.contrast((TextView) none.get(0)) >= 4.5);
        }
    }
}
