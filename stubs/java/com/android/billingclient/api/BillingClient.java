// Stands in for com.android.billingclient.api.BillingClient (Google Play Billing Library 1.x):
// only the members IAPManager calls. Nothing is paid here: the store lists its two products with
// prices, and a purchase ends USER_CANCELED unless a test's own call granted that product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The products of this app as the store's console would list them. */
    private static final Map<String, String> CATALOG = new LinkedHashMap<>();
    static {
        CATALOG.put("remove_ads", "$1.99");
        CATALOG.put("remove_watermark", "$0.99");
    }
    /** Products a test has paid for; only grantForTest adds to it. */
    private static final Set<String> granted = new HashSet<>();
    /** Products bought on this (stand-in) store account; they outlive every client. */
    private static final Set<String> owned = new HashSet<>();

    /** Test hook: the next purchase flows of this product are paid. */
    public static void grantForTest(String sku) {
        granted.add(sku);
    }

    /** Test hook: a fresh store account (nothing granted or owned). */
    public static void resetForTest() {
        granted.clear();
        owned.clear();
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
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
         * This builds without a listener; the library's build() throws IllegalArgumentException
         * when none was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // This always connects with OK on the main looper and never calls
        // onBillingServiceDisconnected, unlike the Play service.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (CATALOG.containsKey(sku)) {
                details.add(new SkuDetails(sku, CATALOG.get(sku)));
            }
        }
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, code == BillingResponse.OK ? details : null);
            }
        });
    }

    /** The result comes to the builder's PurchasesUpdatedListener, as when the Play screen closes. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.sku;
        final int code;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else if (!CATALOG.containsKey(sku)) {
            code = BillingResponse.ITEM_UNAVAILABLE;
        } else if (owned.contains(sku)) {
            code = BillingResponse.ITEM_ALREADY_OWNED;
        } else if (granted.contains(sku)) {
            owned.add(sku);
            code = BillingResponse.OK;
        } else {
            code = BillingResponse.USER_CANCELED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = null;
                if (code == BillingResponse.OK) {
                    purchases = new ArrayList<>();
                    purchases.add(new Purchase(sku));
                }
                purchasesListener.onPurchasesUpdated(code, purchases);
            }
        });
        // A flow the user leaves unpaid was still launched.
        return code == BillingResponse.USER_CANCELED ? BillingResponse.OK : code;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned) {
            purchases.add(new Purchase(sku));
        }
        // Owned products are listed even when not ready; the library gives a null list then.
        return new Purchase.PurchasesResult(ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, purchases);
    }
}
