/*
 * Stand-in for Google Play Billing 3 as the game activity uses it; the billing service is
 * not rebuilt.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
