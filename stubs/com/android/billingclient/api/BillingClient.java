/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), a store
 * service that cannot run here. It answers unpaid: no payment is ever taken, no purchase or
 * subscription is owned and the store lists no products. Only a test's own call to setTestStore
 * gives it products or purchases; purchases it holds can then be consumed and acknowledged.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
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
        public static final String SUBS = "subs";
    }

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();

    /** For tests only: the products the store lists and the purchases the user owns. */
    public static synchronized void setTestStore(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        products.clear();
        products.addAll(skuDetails);
        owned.clear();
        owned.addAll(purchases);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The pending-purchases setting is ignored, and build below does not require it or a
         * context; the Play Billing library's build throws IllegalArgumentException when either is
         * missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This reports OK to the state listener before returning; the library instead binds to the
     * Play Store service and reports the result later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    private static String typeOf(String sku) {
        for (SkuDetails d : products) if (d.getSku().equals(sku)) return d.getType();
        return SkuType.INAPP;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : owned) if (typeOf(p.getSku()).equals(skuType)) list.add(p);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * Like consumeAsync and acknowledgePurchase, this calls the listener before returning, whereas
     * the library delivers these answers later on the main thread.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails d : products)
                if (d.getType().equals(params.getSkuType()) && params.getSkusList().contains(d.getSku())) list.add(d);
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /** No payment can be taken here: the flow ends unpaid and the listener is told so. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = ready
                ? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play billing is not available")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    private static synchronized Purchase find(String token) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase p = ready ? find(params.getPurchaseToken()) : null;
        if (p != null) {
            synchronized (BillingClient.class) { owned.remove(p); }
        }
        responseListener.onConsumeResponse(result(p), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase p = ready ? find(params.getPurchaseToken()) : null;
        if (p != null) p.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(result(p));
    }

    private BillingResult result(Purchase p) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        return p != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }
}
