/*
 * Wraps a Play Billing client bound to one activity and drives the whole purchase path.
 * connectThen records the product type and source and connects. loadProductDetails then queries
 * the matching SKU, skuDetailsResponse finds it, and launchPurchaseFlow opens the purchase sheet.
 * Results arrive in onPurchasesUpdated, which sets the "subsed" or "buyed" flags in default shared
 * preferences and acknowledges purchases; the acknowledgement reply reaches purchaseResponse,
 * which logs analytics events keyed by productType and source. restoreLifetimePurchase,
 * querySubscriptions and queryPrices each open their own connection to refresh ownership flags and
 * cache localized prices in the same preferences. The purchasing, productType and source fields
 * are shared by all these callbacks.
 */
package radio.fmradio.podcast.liveradio.radiostation.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Activity that hosts the purchase sheet; the billing client is also built from it.
     */
    private Activity activity;


    private BillingClient billingClient;
    private int requestCode = -1;
    /**
     * Set just before launchBillingFlow and cleared on cancel, on any other error, when the item
     * is already owned, or after the success events are logged; purchaseResponse logs only while
     * it is true.
     */
    private boolean purchasing = false;
    private SharedPreferences preferences;
    /**
     * Selects the SKU and the analytics event: 0 monthly subscription, 1 lifetime in-app item, 2
     * yearly subscription, 3 special in-app item. Holds 1 until connectThen overwrites it.
     */
    private int productType = 1;
    /**
     * Entry point that started the purchase, copied into analytics bundles; the value "special"
     * also triggers the special-offer event.
     */
    String source = "";


    /**
     * One acknowledgement callback reused for every purchase, forwarding each result to
     * purchaseResponse.
     */
    private AcknowledgePurchaseResponseListener purchaseListener;

    public BillingManager(final Activity activity) {
        this.activity = activity;

        if (preferences == null) {
            // Application-wide default preferences, the single store that every flag and price in
            // this class is written to.
            preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        }

        // The billing library requires pending purchases to be enabled before build; purchase
        // updates are delivered to this object's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases().setListener(this).build();

        purchaseListener = result -> purchaseResponse(result);

    }

    /**
     * Called by the billing client after a launched flow finishes. On OK, each purchase in
     * PURCHASED state sets the subscription flag for the two subscription SKUs, or the purchased
     * flag for the two one-time SKUs. Every purchase is then handed to acknowledgePurchase.
     * purchasing stays true on success so that purchaseResponse can log once the acknowledgement
     * returns.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult responseCode, List<Purchase> purchases) {
        if (responseCode.getResponseCode() == BillingResponseCode.OK && purchases != null) {

            for (Purchase purchase : purchases) {
                // A pending purchase sets no flag; it still reaches acknowledgePurchase below,
                // which returns early for it.
                if (preferences != null && purchase != null && purchase.getSkus() != null
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    for (String skuInfo : purchase.getSkus()) {
                        // Example: a purchase listing "vip_yearly" sets subsed, while one listing
                        // "life_time" sets buyed.
                        if (TextUtils.equals("vip_month", skuInfo) || TextUtils.equals("vip_yearly", skuInfo)) {
                            preferences.edit().putBoolean("subsed", true).apply();
                        } else if (TextUtils.equals("life_time", skuInfo)
                                || TextUtils.equals("removeads_alltime_special", skuInfo)) {
                            preferences.edit().putBoolean("buyed", true).apply();
                        }
                    }
                }
                acknowledgePurchase(purchase);
            }

            // The success event is logged once per update rather than once per purchase. It shares
            // its event name with the cancel branch and differs only in the key value.
            Bundle bundle = new Bundle();
            bundle.putString("key", "success");
            AdEventLogger.getInstance().logEventAndNewUser("removead_alltime_result", bundle);

        } else if (responseCode.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            Bundle bundle = new Bundle();
            bundle.putString("key", "user cancel");
            AdEventLogger.getInstance().logEventAndNewUser("removead_alltime_result", bundle);
            purchasing = false;
        } else {

            // Any other response code ends the purchase without logging anything.
            purchasing = false;

        }

    }

    /**
     * Compares each returned SKU with the product id chosen in loadProductDetails and launches the
     * purchase flow for each match; a failed query or a null list launches nothing.
     */
    private void skuDetailsResponse(String skuInfo, @NonNull BillingResult billingResult,
                                    List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuInfo.equals(skuDetails.getSku())) {
                    launchPurchaseFlow(
                            activity,
                            skuDetails);
                }
            }
        }

    }


    /**
     * Receives acknowledgement results. Only a successful acknowledgement during a launched
     * purchase logs the per-type success event, plus the special-offer event when source is
     * "special". It then clears purchasing, so a second acknowledgement does not log again.
     */
    private void purchaseResponse(@NonNull BillingResult billingResult) {
        Log.e("BillingManager", "PurchaseResponseListener:  " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchasing) {

            // Types 0, 1 and 2 map to the monthly, lifetime and yearly events; type 3 logs no
            // per-type event here.
            if (productType == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("Key_source_monthly", source);
                AdEventLogger.getInstance().logEventAndNewUser("iap_main_monthly_OK",
                        bundle);
            } else if (productType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("Key_source_monthly", source);

                AdEventLogger.getInstance().logEventAndNewUser("iap_main_lifetime_OK", bundle);
            } else if (productType == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("Key_source_monthly", source);
                AdEventLogger.getInstance().logEventAndNewUser("iap_main_yearly_OK", bundle);
            }

            if ("special".equals(source)) {

                Bundle bundle = new Bundle();

                // The bundle carries "yearly" for type 2 and "lifetime" for type 3; any other type
                // logs the event with an empty bundle.
                if (productType == 2) {
                    bundle.putString("special_offer", "yearly");
                } else if (productType == 3) {
                    bundle.putString("special_offer", "lifetime");
                }
                AdEventLogger.getInstance().logEventAndNewUser("iap_special_offer_purchase_OK", bundle);

            }
            purchasing = false;
        }
    }

    /**
     * Builds flow params for one SKU, logs the show event and opens the purchase sheet. purchasing
     * is set before the launch so every result path sees it set. The returned code only says
     * whether the sheet opened; the purchase outcome arrives later in onPurchasesUpdated.
     */
    private void launchPurchaseFlow(Activity flowActivity,
                                    SkuDetails skuDetails
    ) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build();

        AdEventLogger.getInstance().logEventAndNewUser("removead_alltime_show");

        BillingResult responseCode;
        purchasing = true;
        responseCode = billingClient
                .launchBillingFlow(flowActivity, flowParams);

        String info = "billingResult:  " + responseCode.getResponseCode();
        // 7: the item is already owned
        if (responseCode.getResponseCode() == 7) {
            purchasing = false;

            // The local flag is restored from the SKU. The two subscription SKUs and "life_time"
            // set subsed, and the three remove-ads SKUs set buyed.
            if (preferences != null) {
                if (TextUtils.equals("vip_month", skuDetails.getSku()) ||
                        TextUtils.equals("vip_yearly", skuDetails.getSku()) ||
                        TextUtils.equals("life_time", skuDetails.getSku())) {
                    preferences.edit().putBoolean("subsed", true).apply();
                } else if (TextUtils.equals("removeads_alltime", skuDetails.getSku())) {
                    preferences.edit().putBoolean("buyed", true).apply();
                } else if (TextUtils.equals("removeads_alltime2", skuDetails.getSku())) {
                    preferences.edit().putBoolean("buyed", true).apply();
                } else if (TextUtils.equals("removeads_alltime_special", skuDetails.getSku())) {
                    preferences.edit().putBoolean("buyed", true).apply();
                }
            }

        }

    }


    /**
     * Acknowledges a purchase once. State 1 is PURCHASED in the billing library, so pending
     * purchases are skipped, and already-acknowledged ones send no request. Play refunds purchases
     * that stay unacknowledged for three days.
     */
    private void acknowledgePurchase(
            final Purchase purchase) {
        if (purchase.getPurchaseState() != 1) {
            return;
        }
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    purchaseListener);
        }
    }

    /**
     * Opens a connection and, once it is ready, runs two independent async queries. The first
     * caches the lifetime item's price under life_price2; the second sets buyed when the in-app
     * purchase history holds a life_time record. A failed setup or a disconnect is ignored, so
     * flags and prices keep their earlier values.
     */
    public void restoreLifetimePurchase() {
        if (billingClient == null) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                    List<String> skuList = new ArrayList<>();

                    skuList.add("life_time");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(),
                            (billingResult12, skuDetailsList) -> lifeTimePriceResponse(billingResult12, skuDetailsList));

                    billingClient.queryPurchaseHistoryAsync("inapp",
                            (billingResult1, purchaseHistoryRecordList) -> recordHistoryResponse(billingResult1,
                                    purchaseHistoryRecordList));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    private void lifeTimePriceResponse(@NonNull BillingResult billingResult,
                                       @Nullable List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {

            for (SkuDetails skuDetails : skuDetailsList) {
                if (preferences != null && skuDetails.getSku().equals("life_time")) {

                    preferences.edit().putString("life_price2", skuDetails.getPrice()).apply();

                }
            }
        }

    }

    /**
     * Sets buyed when any history record lists life_time; the break leaves only the inner SKU
     * loop. It then reads the client's cached in-app purchases and clears buyed only when that
     * result or its list is null, so an empty list leaves the flag as the history set it.
     */
    private void recordHistoryResponse(@NonNull BillingResult billingResult,
                                       @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchaseHistoryRecordList != null) {

            for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {

                for (String skuInfo : record.getSkus()) {
                    if (skuInfo.equals("life_time")) {
                        if (preferences != null) {
                            preferences.edit().putBoolean("buyed", true).apply();
                            break;
                        }
                    }
                }

            }

            Purchase.PurchasesResult purchasesResult = billingClient
                    .queryPurchases(SkuType.INAPP);

            if (purchasesResult == null || purchasesResult.getPurchasesList() == null) {
                if (preferences != null) {
                    preferences.edit().putBoolean("buyed", false).apply();
                }
            }
        }

    }


    /**
     * Refreshes subscription state. It caches the monthly and yearly prices through priceResponse
     * and recomputes subsed from the client's cached subscription purchases. No purchases, or a
     * null result, clears subsed.
     */
    public void querySubscriptions() {
        if (billingClient == null) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("vip_month");
                    skuList.add("vip_yearly");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            (billingResult1, skuDetailsList) -> priceResponse(billingResult1, skuDetailsList));

                    Purchase.PurchasesResult purchasesResult = billingClient
                            .queryPurchases(SkuType.SUBS);
                    if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
                        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                        if (purchaseList == null || purchaseList.size() == 0) {
                            if (preferences != null) {
                                preferences.edit().putBoolean("subsed", false).apply();
                            }
                        } else {
                            // Each purchase overwrites the flag in turn, so the last purchase's
                            // auto-renewing state decides it. Example: a non-renewing monthly
                            // followed by a renewing yearly ends true, and the reverse order ends
                            // false.
                            for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                                Log.e("BillingManager", "billingUtils test " + purchasesResult.getPurchasesList().get(i).getOrderId() +
                                        "\n" + purchasesResult.getPurchasesList().get(i).isAutoRenewing());
                                if (purchasesResult.getPurchasesList().get(i).isAutoRenewing() == true) {
                                    if (preferences != null) {
                                        preferences.edit().putBoolean("subsed",
                                                true).apply();
                                    }
                                } else {
                                    if (preferences != null) {
                                        preferences.edit().putBoolean("subsed",
                                                false).apply();
                                    }
                                }
                            }
                        }
                    } else {
                        if (preferences != null) {
                            preferences.edit().putBoolean("subsed", false).apply();
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }


    /**
     * Caches localized price strings for the three known SKUs and ignores any other SKU.
     */
    private void priceResponse(@NonNull BillingResult billingResult,
                               @Nullable List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {


            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals("vip_month")) {

                    preferences.edit().putString("month_price", skuDetails.getPrice()).apply();
                } else if (skuDetails.getSku().equals("vip_yearly")) {
                    preferences.edit().putString("year_price", skuDetails.getPrice()).apply();
                } else if (skuDetails.getSku().equals("life_time")) {
                    preferences.edit().putString("life_price2", skuDetails.getPrice()).apply();
                }

            }
        }

    }

    /**
     * Picks the product id and SKU type from productType and starts an async detail query.
     * Example: type 3 queries removeads_alltime_special as an in-app item. The id is captured by
     * the callback, so skuDetailsResponse matches the value chosen here. It needs a ready
     * connection, which connectThen provides.
     */
    protected void loadProductDetails() {
        List<String> skuList = new ArrayList<>();

        String productId;
        if (productType == 0) {
            productId = "vip_month";
        } else if (productType == 1) {
            productId = "life_time";
        } else if (productType == 3) {
            productId = "removeads_alltime_special";
        } else {
            productId = "vip_yearly";
        }

        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if (productType == 0 || productType == 2) {
            params.setSkusList(skuList).setType(SkuType.SUBS);
        } else {
            params.setSkusList(skuList).setType(SkuType.INAPP);
        }
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList
                ) -> skuDetailsResponse(productId, billingResult, skuDetailsList));

    }

    /**
     * Starts a connection and ignores both the setup result and any later disconnect.
     */
    public void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Stores the special offer's prices: the yearly price under year_price, the regular lifetime
     * price under life_time (shown struck through) and the special item's price under life_price2.
     */
    public void queryPrices() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    List<String> subsList = new ArrayList<>();
                    subsList.add("vip_yearly");
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(subsList)
                            .setType(SkuType.SUBS).build(), (result, skuDetailsList) -> priceResponse(result, skuDetailsList));

                    List<String> inappList = new ArrayList<>();
                    inappList.add("life_time");
                    inappList.add("removeads_alltime_special");
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(inappList)
                            .setType(SkuType.INAPP).build(), (result, skuDetailsList) -> offerPriceResponse(result, skuDetailsList));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Stores the regular lifetime price under life_time and the special item's price under
     * life_price2. life_price2 is also written with the lifetime price by lifeTimePriceResponse,
     * so whichever reply arrives last decides its value.
     */
    private void offerPriceResponse(@NonNull BillingResult billingResult,
                                    @Nullable List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals("life_time")) {
                    preferences.edit().putString("life_time", skuDetails.getPrice()).apply();
                } else if (skuDetails.getSku().equals("removeads_alltime_special")) {
                    preferences.edit().putString("life_price2", skuDetails.getPrice()).apply();
                }
            }
        }
    }

    /**
     * Stores the source, request code and product type for the whole purchase, then connects. Once
     * setup succeeds, it runs the optional callback first and then queries product details, which
     * leads to the purchase sheet. Nothing happens if setup fails.
     */
    public void connectThen(final Runnable callback, final int code, final int productType,
                            final String source) {
        this.source = source;
        this.requestCode = code;
        this.productType = productType;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.run();
                    }
                    loadProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

}
