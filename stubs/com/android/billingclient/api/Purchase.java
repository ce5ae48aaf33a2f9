// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api.Purchase). Only
// BillingClient.addPurchaseForTest creates one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    final String type;
    private final ArrayList<String> skus;
    private final String orderId;
    private final String purchaseToken;
    private final boolean autoRenewing;
    boolean acknowledged;

    Purchase(String sku, String type, int number) {
        this.type = type;
        this.skus = new ArrayList<>();
        this.skus.add(sku);
        this.orderId = "GPA.TEST-" + number;
        this.purchaseToken = "token-" + number + "-" + sku;
        this.autoRenewing = BillingClient.SkuType.SUBS.equals(type);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    /**
     * Always PURCHASED in this stub, while a real purchase can also be PENDING or
     * UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
