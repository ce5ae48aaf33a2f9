/*
 * Checks the paywall and the special-offer screen against a test billing client whose purchases
 * the tests add and clear through BillingClient's test hooks. The paywall test waits for prices,
 * checks each plan card's titles and badges, then walks a cancelled buy, a failed restore, a
 * restore after a purchase is added, and the purchased state that disables buying and yields no
 * ready ad. The offer test checks the discounted prices, the countdown and the dialog shown on
 * leaving unpaid. tearDown clears added purchases so one test's purchase does not carry into the
 * next.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.adapter.AdManager;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ScreenTestKit;

/** The paywall and the special offer against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingActivityTest {

    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
    }

    /**
     * Assumes the id names a TextView on that screen; a missing view or another type makes the
     * call throw.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void paywallShowsPricesBuyIsCancelledAndRestoreFollowsThePurchase() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(App.instance);
        // Cleared first so the later search sees only events logged by this test.
        analytics.events.clear();
        ActivityController<GoogleBillingActivity> controller = Robolectric.buildActivity(GoogleBillingActivity.class).setup();
        GoogleBillingActivity a = controller.get();
        // Advancing the main looper 1.5 seconds lets the posted price callbacks run before any
        // text is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("$19.99", text(a, R.id.vip_all_price)); // yearly
        // The yearly price spread over 12 months: 19.99 / 12 is about 1.666, shown rounded as
        // 1.67.
        assertEquals("$1.67/Month", text(a, R.id.left_unit_press));
        assertEquals("$39.99", text(a, R.id.year_originprice)); // lifetime
        assertEquals("$2.99", text(a, R.id.month_originprice));
        assertTrue(a.findViewById(R.id.vip_detail).isShown() && !text(a, R.id.vip_detail).isEmpty()); // terms
        // a tapped card keeps every card's title, a badge shows (with its text) on the chosen card only, the
        // texts stay readable; at the start the vip_all card is chosen
        assertFalse(a.findViewById(R.id.months_top).isShown());
        // Each card is tapped in turn, ending on vip_all, so the checks after the loop see vip_all
        // chosen again.
        for (int card : new int[]{R.id.vip_month, R.id.vip_year, R.id.vip_all}) {
            a.findViewById(card).performClick();
            // An empty list from unreadableTexts at the 4.5 threshold is the pass condition for
            // the whole screen.
            assertEquals(new ArrayList<String>(), ScreenTestKit.unreadableTexts(a.findViewById(R.id.parent_view), 4.5));
            for (int title : new int[]{R.string.billing_title_monthly, R.string.billing_title_lifetime, R.string.billing_title_yearly}) {
                ArrayList<View> found = new ArrayList<>();
                a.findViewById(R.id.parent_view).findViewsWithText(found, a.getString(title), View.FIND_VIEWS_WITH_TEXT);
                // findViewsWithText matches hidden views and any text that merely contains the
                // title, ignoring case, so only a shown view with exactly that text counts.
                assertTrue(a.getString(title), found.stream().anyMatch(v -> v.isShown() && ((TextView) v).getText().toString().equals(a.getString(title))));
            }
            for (int badge : new int[]{R.id.months_top, R.id.lifttime_top}) {
                assertTrue(!a.findViewById(badge).isShown() || !text(a, badge).isEmpty());
                // A badge counts as on the chosen card when it is found inside that card, and it
                // must be shown exactly then.
                assertEquals(a.findViewById(card).findViewById(badge) != null, a.findViewById(badge).isShown());
            }
        }
        // With vip_all chosen last, its lifetime badge is the one shown.
        assertTrue(a.findViewById(R.id.lifttime_top).isShown());
        ImageView close = (ImageView) ((ViewGroup) a.findViewById(R.id.exit_edit)).getChildAt(0);
        // Drawable bounds are in the drawable's own coordinates; mapping them through the image
        // matrix gives the mark's drawn size in the view, which can then be compared with the view
        // width.
        RectF mark = new RectF(close.getDrawable().getBounds());
        close.getImageMatrix().mapRect(mark);
        assertTrue("the dark close button shows around its white mark", mark.width() < close.getWidth());

        a.findViewById(R.id.vip_btn).performClick();
        ShadowLooper.idleMainLooper();
        Bundle result = null;
        // Keeps the last matching event, so if several were logged the latest result is the one
        // checked.
        for (FirebaseAnalytics.Event e : analytics.events) {
            if (e.name.equals("removead_alltime_result")) result = e.params;
        }
        // The test billing flow ends in a user cancel, reported in the key param; nothing is
        // bought and the button stays enabled for another try.
        assertEquals("user cancel", result.getString("key"));
        assertFalse(App.isPurchased());
        assertTrue(a.findViewById(R.id.vip_btn).isEnabled());

        a.findViewById(R.id.restore).performClick();
        ShadowLooper.idleMainLooper();
        // With no purchase on record, restore shows the failure toast.
        assertEquals(a.getString(R.string.billing_restore_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(App.isPurchased());

        // The looper is drained after adding the life_time purchase so it is in place before
        // restore asks for purchases.
        BillingClient.addPurchaseForTest("life_time");
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.restore).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.billing_restore_successed), ShadowToast.getTextOfLatestToast());
        assertTrue(App.isPurchased());
        // The pause and resume run before the button is read, so its purchased text and disabled
        // state are checked after a resume.
        controller.pause().resume();
        assertEquals(a.getString(R.string.vip_btn_alreadybuy), text(a, R.id.vip_btn));
        assertFalse(a.findViewById(R.id.vip_btn).isEnabled());
        // Even after a preload and a looper drain, no home_native ad is ready for either name
        // while purchased.
        AdManager.getLoader("home_native", a).preload(a);
        ShadowLooper.idleMainLooper();
        assertEquals(null, AdManager.getReadyAd(a, Arrays.asList("adm_h", "adm_m"), "home_native"));
        // exit_edit is the container of the close image; clicking it finishes the screen.
        a.findViewById(R.id.exit_edit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void specialOfferShowsItsPricesAndCountdown() {
        GoogleBillingActivityOldUsers a = Robolectric.buildActivity(GoogleBillingActivityOldUsers.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("$19.99", text(a, R.id.vip_all_price)); // special lifetime
        assertEquals("$39.99", text(a, R.id.vip_all_price_old));
        assertEquals("$19.99", text(a, R.id.year_originprice));
        // hour_first and hour_second are the tens and units of the hours left, 2 and 3 for 23.
        assertEquals("2", text(a, R.id.hour_first)); // 23:59:5x left
        assertEquals("3", text(a, R.id.hour_second));
        a.findViewById(R.id.vip_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(App.isPurchased());
        a.onBackPressed(); // leaving unpaid offers the rescue dialog
        // The latest dialog is the rescue one; its real_price repeats the special price and the
        // screen behind it stays open.
        AlertDialog rescue = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("$19.99", ((TextView) rescue.findViewById(R.id.real_price)).getText().toString());
        assertFalse(a.isFinishing());
    }
}
