/*
 * Opens several screens under Robolectric and checks what they show and do: the FAQ list, the
 * ad-type test screen, settings, history with deleting an entry, and the category lists fed from a
 * cached feed or from a local directory server started by ScreenTestKit. Lists are measured and
 * laid out by hand, 720 pixels wide, so their rows exist as child views before they are read.
 * Server-backed screens are opened through ScreenTestKit.open and awaited with
 * ScreenTestKit.waitFor, and the test ends with ScreenTestKit.closeAll and stopping the server.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.almefen.commom.config.AdTypeConfig;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.HistoryManager;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ResourceIds;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void faqListShowsFiveQuestions() {
        QuesActivity activity = Robolectric.buildActivity(QuesActivity.class).setup().get();
        // ResourceIds.primaryId is the id of the FAQ list view.
        RecyclerView list = activity.findViewById(ResourceIds.primaryId);
        assertEquals(5, list.getAdapter().getItemCount());
        // measure(0, 0) measures unspecified; the 720 by 4000 layout is tall enough for all five
        // rows to bind, so getChildAt(0) is the first row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.faq_question1), title.getText().toString());
    }

    @Test
    public void testScreenSetsAdType() {
        TestAct activity = Robolectric.buildActivity(TestAct.class).setup().get();
        // The screen opens showing the current ad type, 0.
        assertEquals("ADTYPE=0", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        // Each button sets the global AdTypeConfig to its own number, read back right after the
        // click.
        activity.findViewById(R.id.btn2).performClick();
        assertEquals(2, AdTypeConfig.getAdType());
        activity.findViewById(R.id.btn3).performClick();
        assertEquals(3, AdTypeConfig.getAdType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsToggleHeadsetPauseAndRestartOnLanguageChange() throws Exception {
        // in Dark the rows' labels stand out from the dark screen (PNG: target/screens/settings-dark.png)
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putString("theme_name_type", "Dark").commit();
        SetAct activity = Robolectric.buildActivity(SetAct.class).setup().get();
        // Native graphics mode lets the screenshot and the contrast check work on drawn pixels.
        ScreenTestKit.screenshot(activity, "settings-dark");
        assertEquals(new ArrayList<String>(), ScreenTestKit.unreadableTexts(activity.findViewById(R.id.pause_layout).getRootView(), 4.5));
        CheckBox pause = activity.findViewById(R.id.pause_check);
        assertTrue(pause.isChecked());
        // a tap on the checkbox reaches the row's handler
        View row = activity.findViewById(R.id.pause_layout);
        // The point is the checkbox's centre from its left and top, which are relative to its
        // parent; dispatching to the row delivers the tap there.
        float x = pause.getLeft() + pause.getWidth() / 2f, y = pause.getTop() + pause.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; afterwards both the checkbox
        // and the pause_when_noisy preference must be off.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(pause.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pause_when_noisy", true));
        // rows and labels are paired by index; each row's first child must be a TextView holding
        // its label.
        int[] rows = {R.id.language_layout, R.id.rate_layout, R.id.feedback_layout, R.id.share_layout, R.id.policy_layout,
                R.id.disclaimer_layout, R.id.privacy_ll, R.id.clean_ll};
        int[] labels = {R.string.action_languages, R.string.rate_us, R.string.faq_feedback, R.string.share_app, R.string.setting_policy,
                R.string.disclaimer, R.string.setting_privacy, R.string.cleandata};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup labelled = activity.findViewById(rows[i]);
            assertEquals(activity.getString(labels[i]), ((TextView) labelled.getChildAt(0)).getText().toString());
        }

        activity.findViewById(R.id.language_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The language list is laid out like the others so its rows exist; the third row, index 2,
        // is picked and becomes the stored language index, with English as the current locale.
        RecyclerView languages = DialogListExtKt.getRecyclerView(dialog);
        languages.measure(0, 0);
        languages.layout(0, 0, 720, 4000);
        languages.getChildAt(2).performClick();
        assertEquals(2, AppUtils.getPrefs(activity).getLanguageIndex());
        assertEquals("en", AppUtils.getCurrentLocale().getLanguage());
        // The language change starts the splash action with FLAG_ACTIVITY_NEW_TASK set, restarting
        // the app from its start screen.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("fmradiogo.to.splash", restart.getAction());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void historyEntryIsDeletedFromItsMenu() {
        // Added Alpha, Beta, Gamma in that order to the store the history screen reads; Gamma,
        // added last, is also the last station.
        HistoryManager history = App.instance.getStationStore();
        history.addToHistory(ScreenTestKit.station("h1", "Alpha Radio", "pop"));
        history.addToHistory(ScreenTestKit.station("h2", "Beta Radio", "news"));
        history.addToHistory(ScreenTestKit.station("h3", "Gamma Radio", "jazz"));
        HisListActivity activity = Robolectric.buildActivity(HisListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.record_list);
        // the most recent first, as the store keeps them
        assertEquals(Arrays.asList("Gamma Radio", "Beta Radio", "Alpha Radio"), ScreenTestKit.titles(list));
        assertEquals("h3", AppUtils.getLastStation(activity).uuid);

        // The row is found by title so the menu opens on Beta's row wherever it sits.
        int row = ScreenTestKit.titles(list).indexOf("Beta Radio");
        list.getChildAt(row).findViewById(R.id.buttonMore).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete_history).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming with the positive button and then draining the looper lets the deletion reach
        // the list.
        DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("Gamma Radio", "Alpha Radio"), ScreenTestKit.titles(list));
        assertFalse(history.containsStation("h2"));
        // Deleting a station other than the last one leaves the last station at h3.
        assertEquals("h3", AppUtils.getLastStation(activity).uuid);
    }

    @Test
    public void categoryListShowsTheCachedPopularStations() throws Exception {
        JSONArray feed = new JSONArray();
        for (String name : new String[]{"One FM", "Two FM", "Three FM"}) {
            DataRadioStation s = ScreenTestKit.station(name, name, "pop");
            // The name doubles as the id; Two FM, the one entry with inHistory false, is the one
            // missing from the list, and the other two show in reverse feed order.
            s.inHistory = !name.equals("Two FM");
            feed.put(s.toJson());
        }
        // Saved under the popular key before the screen opens, so the list comes from this cache.
        AppUtils.saveCachedFeed(App.instance, "popular", feed.toString());
        TestAct launcher = Robolectric.buildActivity(TestAct.class).setup().get();
        // launch only starts an intent from the launcher; that intent is taken from the shadow and
        // used to build the real screen, so the extras launch sets are the ones tested.
        SortListActivity.launch(launcher, "popular");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        SortListActivity activity = Robolectric.buildActivity(SortListActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.popular_radio),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("Three FM", "One FM"), ScreenTestKit.titles(activity.findViewById(R.id.record_list)));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void categoryListsShowTheDirectoryStations() throws Exception {
        HttpServer server = ScreenTestKit.startDirectory();
        TestAct launcher = Robolectric.buildActivity(TestAct.class).setup().get();
        // Each pair is a category key and the title expected first in its list from the directory
        // server.
        String[][] expected = {{"popular", "Harbor Light FM"}, {"music", "Empire Beat"},
                {"news", "Thames Morning"}, {"sports", "Lakeside Sports Radio"}};
        for (String[] category : expected) {
            SortListActivity.launch(launcher, category[0]);
            RecyclerView list = ScreenTestKit.open(SortListActivity.class, shadowOf(launcher).getNextStartedActivity())
                    .findViewById(R.id.record_list);
            // The list fills from the server after the screen opens, so the title is read only
            // once the adapter has an item.
            ScreenTestKit.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(category[1], ScreenTestKit.titles(list).get(0));
        }
        // Screens are closed while the server is still up; stop(0) then stops the server without
        // waiting for open exchanges.
        ScreenTestKit.closeAll();
        server.stop(0);
    }
}
