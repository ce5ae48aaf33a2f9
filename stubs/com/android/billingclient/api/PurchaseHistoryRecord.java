// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api.PurchaseHistoryRecord).
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final ArrayList<String> skus;

    PurchaseHistoryRecord(ArrayList<String> skus) {
        this.skus = skus;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }
}
