/*
 * Stand-in for Google Play Billing 3 as the game activity uses it; the billing service is
 * not rebuilt. The store answers unpaid: a launched purchase ends USER_CANCELED with no
 * purchase. Only code among the tests may switch it to selling, through the package-private
 * flag. Callbacks reach the main looper, as the real service's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each billing call locally; no Play service is bound or queried.
 */
public class BillingClient {

    public static final String TAG = "Billing";

    static boolean selling = false;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private final Set<String> soldTokens = new HashSet<>();
    private boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK and never a disconnect, unlike the real client; isReady turns true only
     * when the posted callback runs.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /**
     * Gives details for every requested sku, where the real client returns only products the store
     * knows.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.skus);
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        Log.i(TAG, "launchBillingFlow " + sku);
        if (selling) {
            String token = UUID.randomUUID().toString();
            soldTokens.add(token);
            List<Purchase> bought = Collections.singletonList(new Purchase(sku, token));
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        } else {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Only tokens this instance sold can be consumed; any other gives ITEM_NOT_OWNED.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        int code = soldTokens.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.i(TAG, "consumeAsync " + token + " -> " + code);
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), token));
    }
}
