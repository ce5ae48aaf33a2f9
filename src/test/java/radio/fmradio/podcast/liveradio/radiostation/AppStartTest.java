/*
 * Drives the app from its launcher entry the way Android would: follow() builds each activity
 * named by an intent, idles the main looper so the splash can finish, screenshots the screen, and
 * moves on to whatever activity it started. follow() leaves the visible texts of the last screen
 * in shownTexts and, when that screen is RadioAct, the texts of its other three tabs in tabTexts,
 * which the tests then search for ad headings. The tests cover the normal start with native ads in
 * every tab, a purchaser's start with none, a recreated main screen keeping one fragment per tab,
 * and a home-screen shortcut that plays a station.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.LoadingAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as Android does it: the manifest's launcher activity, the main looper run past the
 * splash, each started activity followed; a PNG of each screen goes to target/screens/.
 * Run alone with: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity may answer MAIN plus LAUNCHER for this package; a second launcher
        // entry fails the test.
        assertEquals(1, launchers.size());
        // The resolved activity name makes the intent explicit, which start() needs because it
        // loads the class from the intent's component.
        launch.setClassName(context, launchers.get(0).activityInfo.name);
        ShadowLooper.idleMainLooper(); // the remote config that App fetched is active, so the splash preloads
        List<String> reached = follow(launch);
        System.out.println("screens reached: " + reached);
        // Only RadioAct being among the reached screens is required, so the splash may pass
        // through other activities first.
        assertTrue(reached.toString(), reached.contains("RadioAct"));
        // the ad that the splash preloaded shows on the Home page's first show
        assertTrue("a native ad in the home tab: " + shownTexts, shownTexts.toString().contains("Ad home_native"));
        // The Explore, Favourites and Mine tabs, opened one after another by follow(), must each
        // show their own native slot.
        for (String slot : new String[]{"explore", "favorite", "mine"}) {
            assertTrue("a native ad in the " + slot + " tab: " + tabTexts, tabTexts.toString().contains("Ad " + slot + "_native"));
        }
    }

    @Test
    public void purchaserStartsWithoutAds() throws Exception {
        // commit() writes the "buyed" flag synchronously, so the splash already sees the purchase
        // when follow() starts it.
        App.preferences.edit().putBoolean("buyed", true).commit();
        List<String> reached = follow(new Intent(Intent.ACTION_MAIN)
                .setClassName(App.instance, LoadingAct.class.getName()));
        assertTrue(reached.toString(), reached.contains("RadioAct"));
        assertFalse(shownTexts.toString(), hasAd(shownTexts));
        assertFalse(tabTexts.toString(), hasAd(tabTexts));
    }

    /** A main screen that Android recreates (a rotation) keeps one fragment for each tab. */
    @Test
    public void recreatedMainScreenKeepsOneFragmentPerTab() {
        // setup() creates and resumes the activity, and recreate() destroys it and builds a new
        // one from its saved state, as a rotation does.
        ActivityController<RadioAct> main = Robolectric.buildActivity(RadioAct.class).setup().recreate();
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            // Only fragments tagged "tab…" are counted, so other fragments the activity adds do
            // not affect the result.
            if (fragment.getTag() != null && fragment.getTag().startsWith("tab")) {
                tags.add(fragment.getTag());
            }
        }
        // The fragment manager's list order is not part of what is checked, so the tags are sorted
        // before comparing with tab0 to tab3.
        Collections.sort(tags);
        assertEquals(Arrays.asList("tab0", "tab1", "tab2", "tab3"), tags);
        main.pause().stop().destroy();
    }

    /** The ad stand-ins head each ad with "Ad " and its unit id. */
    static boolean hasAd(List<String> texts) {
        for (String text : texts) {
            if (text.startsWith("Ad ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortcutStationPlaysAndOpensThePlayer() throws Exception {
        // Playback state is reset first so the service start seen below comes from this launch and
        // not from an earlier test.
        PlaybackReset.reset();
        App app = App.instance;
        DataRadioStation station = new DataRadioStation();
        station.uuid = "shortcut-station";
        station.name = "Shortcut FM";
        station.url = "http://127.0.0.1:9/stream/shortcut-station";
        station.streamUrl = station.url;
        // The station is stored in the shout history so the splash can find it by the uuid passed
        // in "shoutinfo".
        app.getShoutHistory().addStation(station);
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app, LoadingAct.class.getName())
                .putExtra("shoutinfo", station.uuid);
        List<String> reached = follow(launch);
        assertTrue(reached.toString(), reached.contains("RadioDetailActivity"));
        // The player screen alone is not enough; the launch must also have started FmRadioService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FmRadioService.class.getName(), service.getComponent().getClassName());
    }

    /** The texts on the last screen that follow() reached. */
    static final List<String> shownTexts = new ArrayList<>();
    /** When that screen is the main screen: the texts of its other tabs, each opened once. */
    static final List<String> tabTexts = new ArrayList<>();

    /**
     * Visible TextViews are collected in depth-first order; a hidden ViewGroup's children are
     * still visited but fail isShown(), so nothing under a hidden view is collected.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the intent's activity, runs the looper past the splash and follows each start. */
    static List<String> follow(Intent next) throws Exception {
        List<String> reached = new ArrayList<>();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        try {
            // The cap of five screens stops the loop if activities keep starting one another.
            while (next != null && reached.size() < 5) {
                started.add(start(next));
                Activity activity = started.get(started.size() - 1).get();
                reached.add(activity.getClass().getSimpleName());
                // Four seconds of looper time lets delayed work such as the splash timer run
                // before the next started activity is read.
                ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
                // Screenshots are numbered by their step, so a run writes names such as
                // "1-LoadingAct" then "2-RadioAct".
                ScreenTestKit.screenshot(activity, reached.size() + "-" + activity.getClass().getSimpleName());
                next = shadowOf(activity).getNextStartedActivity();
                // shownTexts is cleared on every step, so after the loop it holds only the last
                // screen's texts.
                shownTexts.clear();
                collectTexts(activity.getWindow().getDecorView(), shownTexts);
                tabTexts.clear();
                // Tabs are opened only when RadioAct started nothing further, so it is the final
                // screen.
                if (next == null && activity instanceof RadioAct) {
                    for (int tab : new int[]{R.id.nav_explore, R.id.nav_favourites, R.id.nav_mine}) {
                        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
                        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                        collectTexts(activity.getWindow().getDecorView(), tabTexts);
                    }
                }
            }
        } finally {
            // Every built activity is destroyed in order even if a step throws, so no activity
            // stays alive into the next test.
            for (ActivityController<? extends Activity> controller : started) {
                controller.pause().stop().destroy();
            }
        }
        return reached;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // intent.getComponent() must be set, which is why every intent handed to follow() names
        // its class explicitly.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
