/*
 * Checks that ad slot settings from remote config parse into ordered AdConfig lists, and that a
 * native ad loaded through AdManager is stored in its slot before the caller's listener hears of
 * it. It also checks that getReadyAd hands the ad out only for a matching slot name and an
 * accepted ad type, that the ad stops counting once it is older than the adapters' limit, and that
 * purchasers get no ad at all. Each test relies on setUp draining the main looper so the remote
 * config that App started already holds its values.
 */
package app.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.config.RemoteConfigHelper;
import f.a.ads.AdConfig;

/** Slot settings from remote config, a native ad loaded into its slot, expiry, purchasers. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Ad types the lookups accept; the loaded home ad's type "adm_h" is among them, while a list
     * holding only "max_banner" is used to show a type filter rejecting an otherwise ready ad.
     */
    private static final List<String> NATIVE = Arrays.asList("adm_h", "adm_m", "adm", "fb_native_banner", "pg_banner", "max_banner");
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper(); // App.onCreate started remote config: defaults and values
    }

    @Test
    public void slotSettingsAreParsedFromRemoteConfig() {
        // The open_ad slot yields two configs in the order of its settings, first adm_open with a
        // 14400 s cache time, then pg_open.
        List<AdConfig> open = RemoteConfigHelper.getAdConfigs("open_ad");
        assertEquals(2, open.size());
        assertEquals("adm_open", open.get(0).source);
        assertEquals("open_ad_adm", open.get(0).key);
        assertEquals(14400, open.get(0).cacheTime);
        assertEquals("pg_open", open.get(1).source);
        assertEquals(3600, RemoteConfigHelper.getAdConfigs("home_native").get(0).cacheTime);
        // An unknown slot gives an empty list, not null, so callers can iterate without a check.
        assertTrue(RemoteConfigHelper.getAdConfigs("no_such_slot").isEmpty());
    }

    @Test
    public void nativeAdLoadsIntoItsSlotExpiresAndIsNeverServedToPurchasers() {
        BaseAdAdapter[] loaded = new BaseAdAdapter[1];
        // Nothing is delivered until the main looper is idled, which is why the assertions on
        // loaded[0] wait for the idle below.
        AdManager.getLoader("home_native", app).load(app, 1, 500L, new EmptyAdListener() {
            @Override
            public void onAdLoaded(AdAdapter a) {
                // the caller's listener finds the ad already in the slot
                assertTrue(AdManager.getLoader("home_native", app).isAdLoaded());
                loaded[0] = (BaseAdAdapter) a;
            }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull(loaded[0]);
        assertEquals("adm_h", loaded[0].getAdType());
        // Asked with "home_native_readly" and "home_native", getReadyAd returns the very adapter
        // the listener received.
        assertSame(loaded[0], AdManager.getReadyAd(app, NATIVE, "home_native_readly", "home_native"));
        // The same slot asked for again with only "home_native" yields null.
        assertNull(AdManager.getReadyAd(app, NATIVE, "home_native"));

        AdManager explore = AdManager.getLoader("explore_native", app);
        explore.load(app, 1, 0L, new EmptyAdListener() {
            @Override
            public void onAdLoaded(AdAdapter a) {
                loaded[0] = (BaseAdAdapter) a;
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(explore.isAdLoaded());
        // The explore ad is loaded, yet a lookup that accepts only "max_banner" finds nothing
        // because the ad's type is not in the list.
        assertNull(AdManager.getReadyAd(app, Arrays.asList("max_banner"), "explore_native"));
        // older than the adapters' 45 min (the slot's own cache time is 3600 s)
        loaded[0].loadedTime -= 46 * 60000L;
        // Moving loadedTime back 46 minutes exceeds the 45 minute limit, so the slot no longer
        // reports a loaded ad even though 46 minutes is under the slot's 3600 s.
        assertFalse(explore.isAdLoaded());
        assertNull(AdManager.getReadyAd(app, NATIVE, "explore_native"));

        AdManager.getLoader("mine_native", app).preload(app);
        ShadowLooper.idleMainLooper();
        // Setting "subsed" marks the user as a purchaser after the ad was preloaded, so the
        // refusal below comes from the purchase check rather than from an empty slot.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("subsed", true).apply();
        assertNull(AdManager.getReadyAd(app, NATIVE, "mine_native"));
        String[] failure = new String[1];
        // The failure is asserted without idling the looper, so for a purchaser load reports
        // "PURCHASED" to the listener before it returns.
        AdManager.getLoader("mine_native", app).load(app, 1, 0L, new EmptyAdListener() {
            @Override
            public void onAdFailed(String errorCode) {
                failure[0] = errorCode;
            }
        });
        assertEquals("PURCHASED", failure[0]);
    }
}
