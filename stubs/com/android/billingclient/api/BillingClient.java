// Stand-in for Play Billing BillingClient: connects and reports no purchases unless a test gives some; not the real library.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {

    private static final List<Purchase> purchases = new ArrayList<>();

    public interface SkuType {
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Replaces the purchases every client reports (for tests; none clears them). */
    public static synchronized void setPurchasesForTests(Purchase... list) {
        purchases.clear();
        purchases.addAll(Arrays.asList(list));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Setup always succeeds in this stub, posted to the main looper; Play Billing binds to a Play
     * Store service, which can fail or later disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(purchases);
        }
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.DEVELOPER_ERROR;
        synchronized (BillingClient.class) {
            for (Purchase p : purchases) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken()) && !p.isAcknowledged()) {
                    p.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult result = new BillingResult(code, code == BillingResponseCode.OK ? "" : "No unacknowledged purchase with this token");
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void endConnection() {
    }

    public static class Builder {

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The listener is dropped in this stub; Play Billing calls it after each purchase flow.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
