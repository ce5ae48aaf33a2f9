/*
 * Drives AdShowUtils through its timing rules by writing and rewinding timestamps in the default
 * shared preferences instead of moving a clock. The first test covers the open ad: it stays off
 * until the rating prompt has set rateus_show, then keeps a two-minute gap after recordOpenTime
 * and stops once the daily click cap is passed. The second test covers the player exit ad and the
 * tab-change ad, whose type codes 0, 1 and 2 change as their stored times age. Each step reads
 * what the earlier steps of the same test wrote, so the order of the steps matters.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.RemoteConfigHelper;
import com.almefen.commom.util.DateFormatter;
import dialog.RatingDialog;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;

/** The ads' timing rules: open ad, player exit ad and tab-change ad. */
@RunWith(RobolectricTestRunner.class)
public class AdShowUtilsTest {

    /** Moves the stored time {@code key} back by {@code m} minutes (the app reads the real clock). */
    private static void back(String key, double m) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        // Reads the stored epoch millis, or 0 when absent, and subtracts m minutes; a 2-minute
        // rewind subtracts 120000, and the long cast drops any fraction of a millisecond.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - (long) (m * 60000)).apply();
    }

    @Test
    public void openAdIsDueOnlyAfterTheRatingPromptAndTwoMinutesAfterTheLast() {
        ShadowLooper.idleMainLooper(); // remote config defaults and values
        // Before the rating prompt has ever shown, the open ad is not due even though no open time
        // has been recorded.
        assertFalse(AdShowUtils.isOpenAdDue());
        assertTrue(AdShowUtils.is5IntervalTime());

        // A real activity is needed to host the rating dialog; showing it and then draining the
        // main looper is what writes rateus_show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingDialog.INSTANCE.show(activity, R.string.dialog_fivestar_title, new EmptyRating());
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean("rateus_show", false));
        assertTrue(AdShowUtils.isOpenAdDue());

        AdShowUtils.recordOpenTime();
        // recordOpenTime stores the current time under open_time, so the ad is not due straight
        // after; rewinding by exactly 2 minutes makes it due again, so the gap is at most two
        // minutes.
        assertFalse(AdShowUtils.isOpenAdDue());
        back("open_time", 2);
        assertTrue(AdShowUtils.isOpenAdDue());

        // past the daily limit of ad clicks, no open ad that day; on a later day clicks count anew
        for (long i = RemoteConfigHelper.getLong("click_ad_times"); i >= 0; i--) {
            // The loop runs from the limit down to 0 inclusive, so with a limit of 3 it records 4
            // clicks, one more than the cap.
            RemoteConfigHelper.recordClickAd();
        }
        assertFalse(AdShowUtils.isOpenAdDue());
        // Backdating click_ad_todayshow to yesterday's formatted date makes the next recordClickAd
        // start a new day's count.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putString("click_ad_todayshow", DateFormatter.formatDate(System.currentTimeMillis() - 86400000L)).apply();
        RemoteConfigHelper.recordClickAd();
        assertTrue(AdShowUtils.isOpenAdDue());
    }

    @Test
    public void playExitAndTabChangeAdsKeepTheirGaps() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        // Sets rateus_show directly instead of showing the rating dialog as the first test does.
        prefs.edit().putBoolean("rateus_show", true).apply();

        assertEquals(2, AdShowUtils.getPlayExitAdType());
        AdShowUtils.recordPlayOutTime(2);
        assertEquals(0, AdShowUtils.getPlayExitAdType()); // 90 s after any ad
        // The gaps add up: after 2 minutes of rewind the 90-second gap has passed but the 3-minute
        // one has not; one more minute reaches 3 and type 2 returns.
        back("play_outshow_time", 2);
        assertEquals(0, AdShowUtils.getPlayExitAdType()); // 3 min after the last exit ad
        back("play_outshow_time", 1);
        assertEquals(2, AdShowUtils.getPlayExitAdType());
        // Only the stored play_adtimes changes here, and the returned type follows it from 2 to 1.
        prefs.edit().putInt("play_adtimes", 1).apply();
        assertEquals(1, AdShowUtils.getPlayExitAdType());

        assertEquals(0, AdShowUtils.getTabChangeAdType()); // nothing played today
        AdShowUtils.markPlayDay();
        assertEquals(1, AdShowUtils.getTabChangeAdType());
        AdShowUtils.recordTabChange("adm_h");
        assertEquals(0, AdShowUtils.getTabChangeAdType());
        back("tab_change_time", 3);
        back("tab_change_fbtime", 3);
        assertEquals(2, AdShowUtils.getTabChangeAdType()); // 3 min for any ad, 12 for the primary
        // tab_change_time is now 12 minutes back in total (3 + 9), while tab_change_fbtime stays
        // at 3, and the type moves from 2 to 1.
        back("tab_change_time", 9);
        assertEquals(1, AdShowUtils.getTabChangeAdType());
        // Recording under the other ad name also brings the type back to 0.
        AdShowUtils.recordTabChange("fb_native_banner");
        assertEquals(0, AdShowUtils.getTabChangeAdType());
    }

    private static class EmptyRating implements RatingDialog.RatingListener {
        public void onOneStar() {}
        public void onTwoStars() {}
        public void onThreeStars() {}
        public void onFourStars() {}
        public void onFiveStars() {}
        public void onCancel() {}
        public void onDismiss() {}
    }
}
