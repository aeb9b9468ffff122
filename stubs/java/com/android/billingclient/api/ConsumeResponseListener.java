/*
 * Stand-in for Google Play Billing 3 as the game activity uses it; the billing service is
 * not rebuilt.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
