// Stand-in for Google Play Billing Library 4.x (com.android.billingclient.api.SkuDetails): one
// product of the stand-in catalog (stubs/billing-catalog.properties).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    final String type;
    final String title;
    private final String price;

    SkuDetails(String sku, String type, String title, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
