package com.android.billingclient.api;

/** Lets a test switch the billing stand-in to selling; only test code reaches this flag. */
public final class BillingTestAccess {

    public static void setSelling(boolean selling) {
        BillingClient.selling = selling;
    }
}
