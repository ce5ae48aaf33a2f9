// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api.BillingClient).
// The connection answers OK; product details come from the class-path file
// billing-catalog.properties (stubs/billing-catalog.properties, "sku=type|title|price"); the
// account owns nothing, so purchases and history are empty and a purchase flow answers
// USER_CANCELED. Only a test's call to addPurchaseForTest gives the account a purchase.
// Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class BillingClient {
    private static final String TAG = "BillingClient";
    private static final String CATALOG_FILE = "/billing-catalog.properties";

    /** The account's purchases, shared by every client, as on one device. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<WeakReference<BillingClient>> connected = new ArrayList<>();
    private static int purchaseCount;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub; the real library binds to the Play Store billing
     * service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the account buys {@code sku} (a catalog product). Connected clients hear of it
     * through their PurchasesUpdatedListener; queries and history include it from now on.
     */
    public static void addPurchaseForTest(String sku) {
        SkuDetails details = readCatalog().get(sku);
        if (details == null) {
            throw new IllegalArgumentException("not in " + CATALOG_FILE + ": " + sku);
        }
        Purchase purchase;
        List<BillingClient> clients = new ArrayList<>();
        synchronized (BillingClient.class) {
            purchase = new Purchase(sku, details.type, ++purchaseCount);
            owned.add(purchase);
            for (WeakReference<BillingClient> ref : connected) {
                if (ref.get() != null) {
                    clients.add(ref.get());
                }
            }
        }
        for (BillingClient client : clients) {
            answer(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        }
    }

    /** Test hook: the account owns nothing again. */
    public static synchronized void clearPurchasesForTest() {
        owned.clear();
    }

    /**
     * This stub never calls onBillingServiceDisconnected and never sets ready back to false, while
     * the real client reports a lost connection there.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        answer(() -> {
            synchronized (BillingClient.class) {
                if (!ready) {
                    ready = true;
                    connected.add(new WeakReference<>(this));
                }
            }
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            answer(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        Map<String, SkuDetails> catalog = readCatalog();
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = catalog.get(sku);
            if (details != null && details.type.equals(params.type)) {
                found.add(details);
            }
        }
        answer(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.skuDetails.getSku();
        if (!ownedOf(params.skuDetails.type, sku).isEmpty()) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        Log.i(TAG, "purchase flow for " + params.skuDetails.title + " (" + sku + "): user canceled");
        answer(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult result = new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED);
        answer(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** The account's purchases of {@code skuType}; the list is null when not connected. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? ownedOf(skuType, null) : null);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            answer(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : ownedOf(skuType, null)) {
            records.add(new PurchaseHistoryRecord(purchase.getSkus()));
        }
        answer(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    private static synchronized List<Purchase> ownedOf(String skuType, String sku) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(skuType) && (sku == null || purchase.getSkus().contains(sku))) {
                result.add(purchase);
            }
        }
        return result;
    }

    private static Map<String, SkuDetails> readCatalog() {
        Map<String, SkuDetails> catalog = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOG_FILE)) {
            if (in == null) {
                Log.w(TAG, "no " + CATALOG_FILE + " on the class path");
                return catalog;
            }
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + CATALOG_FILE, e);
            return catalog;
        }
        for (String sku : properties.stringPropertyNames()) {
            String[] fields = properties.getProperty(sku).split("\\|", -1);
            if (fields.length == 3) {
                catalog.put(sku, new SkuDetails(sku, fields[0].trim(), fields[1].trim(), fields[2].trim()));
            }
        }
        return catalog;
    }

    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here, while the real build() in 4.x throws IllegalArgumentException unless
         * this was called; this stub's build() also accepts a null listener, which the real one
         * rejects.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Only five response codes are defined here; their values match the library's, which has more.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
