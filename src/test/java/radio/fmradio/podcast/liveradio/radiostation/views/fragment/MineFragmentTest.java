/*
 * Runs one long scenario on the Mine tab of the main screen under native graphics: the country
 * shown from preferences, opening the record history, picking a new country and choosing the
 * theme. The country names are emptied by reflection and the application's onCreate is run again,
 * so the Finland label shows the names are loaded when the app starts. Country and theme changes
 * each store a preference and start the splash action; the test then builds a new dark main
 * screen, checks its contrast, and finally checks that confirming the unchanged theme stores the
 * same value and starts nothing.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import radio.fmradio.podcast.liveradio.radiostation.CountryNames;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RecordHisListActivity;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsCountryPickAndTheme() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // a new process opened straight on the main screen (no splash): the app's start loads the names
        Field names = CountryNames.class.getDeclaredField("countryNames");
        names.setAccessible(true);
        names.set(CountryNames.getInstance(), new HashMap<String, String>());
        // Running onCreate again starts the app on the emptied map, so the Finland shown later
        // comes from that start.
        RuntimeEnvironment.getApplication().onCreate();
        // commit stores FI synchronously before the activity is built.
        prefs.edit().putString("country_code", "FI").commit();
        RadioAct act = Robolectric.buildActivity(RadioAct.class).setup().get();
        ((BottomNavigationView) act.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mine);
        assertEquals("Finland", ((TextView) act.findViewById(R.id.country_tv)).getText().toString());
        // Clears intents started while the tab opened, so the next read returns the record
        // screen's intent.
        shadowOf(act).clearNextStartedActivities();

        act.findViewById(R.id.record_ll).performClick();
        assertEquals(RecordHisListActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.findViewById(R.id.country_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(com.hbb20.R.id.editText_search)).setText("Germany");
        // The picker's own search box filters to Germany; the list is laid out by hand so its
        // first row has a holder, and that row is tapped.
        RecyclerView countries = picker.findViewById(com.hbb20.R.id.recycler_countryDialog);
        countries.measure(0, 0);
        countries.layout(0, 0, 720, 2000);
        countries.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The chosen country is stored by its two-letter code.
        assertEquals("DE", prefs.getString("country_code", ""));
        assertEquals("fmradiogo.to.splash", shadowOf(act).getNextStartedActivity().getAction());
        // The screen is finishing after starting the restart, yet it still takes the theme clicks
        // below.
        assertTrue(act.isFinishing());

        // the finishing screen still takes the theme choice (Light/Dark/System) and restarts again
        act.findViewById(R.id.theme_ll).performClick();
        Dialog theme = ShadowDialog.getLatestDialog();
        // The theme dialog uses the same z2a and sort_yes ids as the sort dialogs; here z2a
        // selects Dark.
        theme.findViewById(R.id.z2a).performClick();
        theme.findViewById(R.id.sort_yes).performClick();
        assertEquals("Dark", prefs.getString("theme_name_type", ""));
        // ThemeUtils maps the stored Dark to AppThemeDark.
        assertEquals(R.style.AppThemeDark, ThemeUtils.getThemeResId(RuntimeEnvironment.getApplication()));
        assertEquals("fmradiogo.to.splash", shadowOf(act).getNextStartedActivity().getAction());
        TypedValue light = new TypedValue();
        RadioAct dark = Robolectric.buildActivity(RadioAct.class).setup().get();
        // resolveAttribute with true follows references to the final value; isLightTheme resolves
        // to 0, false, under the dark theme.
        dark.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals("the restarted main screen is dark", 0, light.data);

        // in Dark the Mine rows' labels stand out from the dark screen (PNG: target/screens/mine-dark.png)
        ((BottomNavigationView) dark.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_mine);
        // Draining the looper lets the tab3 fragment's view exist before the screenshot and the
        // contrast check.
        ShadowLooper.idleMainLooper();
        View mine = dark.getSupportFragmentManager().findFragmentByTag("tab3").requireView();
        ScreenTestKit.screenshot(dark, "mine-dark");
        assertEquals(new ArrayList<String>(), ScreenTestKit.unreadableTexts(mine, 4.5));

        // OK with the saved Dark still checked keeps Dark and restarts nothing
        shadowOf(dark).clearNextStartedActivities();
        dark.findViewById(R.id.theme_ll).performClick();
        Dialog unchanged = ShadowDialog.getLatestDialog();
        // The dialog opens with the saved choice already checked.
        assertTrue(((RadioButton) unchanged.findViewById(R.id.z2a)).isChecked());
        unchanged.findViewById(R.id.sort_yes).performClick();
        assertEquals("Dark", prefs.getString("theme_name_type", ""));
        // No started intent means no restart when the choice equals the stored theme.
        assertNull(shadowOf(dark).getNextStartedActivity());
        assertFalse(dark.isFinishing());
    }
}
