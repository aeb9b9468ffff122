/*
 * Stand-in for Google Play Billing 3 as the game activity uses it; the billing service is
 * not rebuilt.
 */
package com.android.billingclient.api;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getSku() {
        return sku;
    }
}
