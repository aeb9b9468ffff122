/*
 * Stand-in for Google Play Billing 3 as the game activity uses it; the billing service is
 * not rebuilt.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }
}
