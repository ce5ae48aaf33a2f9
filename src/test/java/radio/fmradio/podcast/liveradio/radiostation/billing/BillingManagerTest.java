/*
 * Checks that BillingManager turns purchases reported by BillingClient into the "buyed" and
 * "subsed" default preferences. A one-time product sets only buyed, and a subscription sets
 * subsed. Querying subscriptions after every purchase is cleared resets subsed. connectThen sets
 * buyed for a product the account already owns, even after the preferences were wiped. Each step
 * idles the main looper so that callbacks posted to it run before the assertions.
 */
package radio.fmradio.podcast.liveradio.radiostation.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import radio.fmradio.podcast.liveradio.radiostation.App;

/** The purchase flags: buyed for one-time items, subsed for subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Clears the purchases held by BillingClient so they cannot reach a later test.
     */
    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void purchasesSetTheirFlags() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
        BillingManager billing = new BillingManager(Robolectric.buildActivity(Activity.class).setup().get());
        billing.connect();
        ShadowLooper.idleMainLooper();

        BillingClient.addPurchaseForTest("removeads_alltime_special");
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("buyed", false));
        assertFalse(prefs.getBoolean("subsed", false));

        BillingClient.addPurchaseForTest("vip_yearly");
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("subsed", false));

        // the subscription has ended
        BillingClient.clearPurchasesForTest();
        billing.querySubscriptions();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("subsed", false));

        // buying what the account already owns sets the flag too
        BillingClient.addPurchaseForTest("removeads_alltime_special");
        ShadowLooper.idleMainLooper();
        // With the preferences wiped, buyed can only come back through the new BillingManager's
        // connectThen, and App.isPurchased must first read false.
        prefs.edit().clear().apply();
        assertFalse(App.isPurchased());
        new BillingManager(Robolectric.buildActivity(Activity.class).setup().get()).connectThen(null, 0, 3, "special");
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("buyed", false));
        assertTrue(App.isPurchased());
    }
}
