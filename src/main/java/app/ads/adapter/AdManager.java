package app.ads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.RemoteConfigHelper;
import f.a.ads.AdConfig;
import f.a.ads.AdLog;
import f.a.ads.AdSourceConfig;
import radio.fmradio.podcast.liveradio.radiostation.App;

/**
 * One loader per ad slot. A slot's remote config ("source:unitId[:cacheSeconds[:size]]" entries
 * split by ";") names the ads to try in order; a loaded ad waits in the slot's cache until a
 * screen takes it with getReadyAd or it expires. Purchasers are never served.
 */
public class AdManager {
    /** Source keys with an adapter; AdSourceConfig starts from these. */
    public static final Set<String> defaultSources = new HashSet<>(Arrays.asList(
            "adm", "adm_h", "adm_m", "adm_open", "ab_interstitial", "ab_interstitial_h", "ab_interstitial_m",
            "fb_native_banner", "max_open", "max_banner", "max_mrec", "max_native", "max_native_banner",
            "pg_banner", "pg_interstitial", "pg_open", "pg_native", "pg_native_banner"));

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, AdManager> loaders = new HashMap<>();
    private static Context appContext;

    private final String slot;
    /** Loaded ads not yet handed out, in load order, with the age (ms) after which each expires. */
    private final Map<BaseAdAdapter, Long> cache = new LinkedHashMap<>();
    private int pending;

    private AdManager(String slot) {
        this.slot = slot;
    }

    public static AdManager getLoader(String slot, Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        AdManager loader = loaders.get(slot);
        if (loader == null) {
            loader = new AdManager(slot);
            loaders.put(slot, loader);
        }
        return loader;
    }

    /**
     * Searches the slots in order and hands out (removes from its cache) the first unexpired ad
     * whose type is in types; null when none, or for a purchaser.
     */
    public static AdAdapter getReadyAd(Context context, List<String> types, String... slots) {
        if (App.isPurchased()) {
            return null;
        }
        for (String slot : slots) {
            AdManager loader = getLoader(slot, context);
            loader.dropExpired();
            for (BaseAdAdapter adapter : loader.cache.keySet()) {
                if (types == null || types.contains(adapter.getAdType())) {
                    loader.cache.remove(adapter);
                    return adapter;
                }
            }
        }
        return null;
    }

    public boolean isAdLoaded() {
        dropExpired();
        return !cache.isEmpty();
    }

    /**
     * Tries the slot's entries in order; when all fail, starts over after retryDelayMillis until
     * attempts rounds have run. l hears onAdLoaded once the ad is in the cache, and later the
     * ad's show-time events.
     */
    public void load(Context context, int attempts, long retryDelayMillis, AdListener l) {
        getLoader(slot, context);
        if (App.isPurchased()) {
            if (l != null) l.onAdFailed("PURCHASED");
            return;
        }
        List<AdConfig> configs = new ArrayList<>();
        for (AdConfig config : RemoteConfigHelper.getAdConfigs(slot)) {
            if (isEnabled(config)) configs.add(config);
        }
        if (configs.isEmpty()) {
            if (l != null) l.onAdFailed("NO_CONFIG " + slot);
            return;
        }
        pending++;
        new Request(context, configs, Math.max(1, attempts), retryDelayMillis, l).next();
    }

    /** Fills this slot's cache when it is empty and nothing is loading. */
    public void preload(Context context) {
        if (!isAdLoaded() && pending == 0) {
            load(context, 1, 0, null);
        }
    }

    private void dropExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<BaseAdAdapter, Long>> it = cache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BaseAdAdapter, Long> e = it.next();
            if (!e.getKey().isReady() || now - e.getKey().getLoadTime() > e.getValue()) it.remove();
        }
    }

    private static boolean isEnabled(AdConfig config) {
        AdSourceConfig sources = new AdSourceConfig.AdSourceConfigBuilder().setAdUnitId(config.key).build();
        String s = config.source;
        if (!sources.isSourceEnabled(s)) return false;
        if (isPrimaryAd(s)) return sources.isAdmobEnabled();
        if (s.startsWith("fb")) return sources.isFacebookEnabled();
        if (s.startsWith("max")) return sources.isApplovinEnabled();
        return !s.startsWith("pg") || sources.isPangleEnabled();
    }

    private static BaseAdAdapter create(String source, Context c, String unitId, String name) {
        switch (source) {
            case "adm": return new AdapterBase(c, unitId, name);
            case "adm_h": return new AdmHAdapter(c, unitId, name);
            case "adm_m": return new AdmMAdapter(c, unitId, name);
            case "adm_open": return new AdmobOpenAdapter(c, unitId, name);
            case "ab_interstitial": return new InterstitialAdapter(c, unitId, name);
            case "ab_interstitial_h": return new InterstitialHAdapter(c, unitId, name);
            case "ab_interstitial_m": return new InterstitialMAdapter(c, unitId, name);
            case "fb_native_banner": return new FacebookNativeBannerAdapter(c, unitId, name);
            case "max_open": return new MaxAppOpenAdapter(c, unitId, name);
            case "max_banner": return new MaxBannerAdapter(c, unitId, name);
            case "max_mrec": return new MaxMrecAdapter(c, unitId, name);
            case "max_native": return new MaxNativeAdapter(c, unitId, name);
            case "max_native_banner": return new PangleNativeBannerAdapter(c, unitId, name);
            case "pg_banner": return new PangleBannerAdapter(c, unitId, name);
            case "pg_interstitial": return new PangleInterstitialAdapter(c, unitId, name);
            case "pg_open": return new PangleOpenAdapter(c, unitId, name);
            case "pg_native": return new PangleNativeAdapter2(c, unitId, name);
            case "pg_native_banner": return new PangleNativeAdapter(c, unitId, name);
            default: return null;
        }
    }

    /** AdMob types: the "primary" network. */
    public static boolean isPrimaryAd(String type) {
        return type != null && (type.startsWith("adm") || type.startsWith("ab_"));
    }

    public static boolean isAdmobAdapter(BaseAdAdapter adapter) {
        return adapter != null && isPrimaryAd(adapter.getAdType());
    }

    /** Meta Audience Network reports its own error codes (1000-series and up). */
    public static boolean usesExtendedErrorCodes(BaseAdAdapter adapter) {
        return adapter != null && adapter.getAdType().startsWith("fb");
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getContext() {
        return appContext != null ? appContext : App.instance;
    }

    public static void reportClick(BaseAdAdapter adapter) {
        AdLog.logVerbose("click " + adapter.getAdName() + " " + adapter.getAdType());
    }

    /** One load call: walks the entries, one adapter at a time. */
    private class Request {
        final Context context;
        final List<AdConfig> configs;
        final long retryDelayMillis;
        final AdListener caller;
        int roundsLeft;
        int index;
        String lastError;

        Request(Context context, List<AdConfig> configs, int rounds, long retryDelayMillis, AdListener caller) {
            this.context = context;
            this.configs = configs;
            this.roundsLeft = rounds;
            this.retryDelayMillis = retryDelayMillis;
            this.caller = caller;
        }

        void next() {
            if (index >= configs.size()) {
                if (--roundsLeft > 0) {
                    index = 0;
                    mainHandler.postDelayed(this::next, retryDelayMillis);
                } else {
                    pending--;
                    if (caller != null) caller.onAdFailed(lastError);
                }
                return;
            }
            AdConfig config = configs.get(index++);
            BaseAdAdapter adapter = create(config.source, context, config.key, slot);
            if (adapter == null) {
                next();
                return;
            }
            adapter.loadAd(context, 1, new Forwarder(this, adapter, Math.min(config.cacheTime * 1000, adapter.expiryMillis)));
        }
    }

    /**
     * The listener an adapter loads with. Load results drive the Request; after the load,
     * impression and close go to the caller and to the listener a screen set on the adapter;
     * clicks and show failures reach that one through the adapter itself.
     */
    private class Forwarder implements AdListener {
        final Request request;
        final BaseAdAdapter adapter;
        final long maxAge;
        boolean loaded;
        boolean failed;

        Forwarder(Request request, BaseAdAdapter adapter, long maxAge) {
            this.request = request;
            this.adapter = adapter;
            this.maxAge = maxAge;
        }

        @Override
        public void onAdLoaded(AdAdapter a) {
            if (loaded || failed) return;
            loaded = true;
            pending--;
            cache.put(adapter, maxAge);
            if (request.caller != null) request.caller.onAdLoaded(adapter);
        }

        @Override
        public void onAdFailed(String errorMsg) {
            if (loaded) {
                if (request.caller != null) request.caller.onAdFailed(errorMsg);
            } else if (!failed) {
                failed = true;
                request.lastError = errorMsg;
                request.next();
            }
        }

        @Override
        public void onAdImpression(AdAdapter a) {
            if (request.caller != null) request.caller.onAdImpression(adapter);
            if (isScreenListener()) adapter.listener.onAdImpression(adapter);
        }

        @Override
        public void onAdClicked(AdAdapter a) {
            if (request.caller != null) request.caller.onAdClicked(adapter);
        }

        @Override
        public void onAdClosed(AdAdapter a) {
            if (request.caller != null) request.caller.onAdClosed(adapter);
            if (isScreenListener()) adapter.listener.onAdClosed(adapter);
        }

        private boolean isScreenListener() {
            return adapter.listener != null && adapter.listener != this && adapter.listener != request.caller;
        }
    }
}
