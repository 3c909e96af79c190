package com.soltador.iap;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.soltador.UberIrisFree.AppConstants;
import com.soltador.common.util.Logger;
import com.soltador.iap.sku.IAPItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connects to the store's billing client, lists the app's products with their prices, buys them
 * and tells the listener about every product owned (those bought earlier are told at init).
 */
public class IAPManager implements PurchasesUpdatedListener {

    /**
     * onItemPurchased can repeat for one SKU. Owned items are reported again at every init and on
     * ITEM_ALREADY_OWNED, so a handler must tolerate repeats.
     */
    public interface IAPListener {
        void onItemsLoaded(ArrayList<IAPItem> items);

        void onItemPurchased(IAPItem item);
    }

    /**
     * One manager per process. init may be called again with a new activity and listener.
     */
    private static IAPManager instance;

    private BillingClient billingClient;
    private IAPListener listener;

    public static IAPManager getInstance() {
        if (instance == null) {
            instance = new IAPManager();
        }
        return instance;
    }

    public void init(Activity activity, IAPListener listener) {
        this.listener = listener;
        // Ends the earlier connection so only one client delivers purchase updates.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // Application context, so the client does not hold the activity.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int responseCode) {
                Logger.print("IAP setup finished: " + responseCode);
                if (responseCode == BillingResponse.OK) {
                    // Owned items are reported only after a successful setup.
                    reportOwnedItems();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect happens here; the next init builds a new client.
                Logger.print("IAP service disconnected");
            }
        });
    }

    public void queryAvailableItems() {
        // Before setup finishes or after onDestroy, nothing is queried and the listener hears
        // nothing.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // Only these two products are listed.
        List<String> skus = Arrays.asList(AppConstants.IAP_REMOVE_AD.getSku(), AppConstants.IAP_REMOVE_WATERMARK.getSku());
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // Also drops the result when onDestroy cleared the listener in the meantime.
                if (responseCode != BillingResponse.OK || skuDetailsList == null || listener == null) {
                    Logger.print("IAP items not loaded: " + responseCode);
                    return;
                }
                ArrayList<IAPItem> items = new ArrayList<>();
                for (SkuDetails details : skuDetailsList) {
                    IAPItem item = new IAPItem(details.getSku());
                    // The price string is already formatted by the store.
                    item.price = details.getPrice();
                    items.add(item);
                }
                listener.onItemsLoaded(items);
            }
        });
    }

    public void purchase(Activity activity, IAPItem item) {
        // Ignored before init or after onDestroy.
        if (billingClient == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(item.getSku()).setType(SkuType.INAPP).build();
        // The outcome arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                notifyPurchased(purchase.getSku());
            }
        } else if (responseCode == BillingResponse.ITEM_ALREADY_OWNED) {
            // The store refused because the item is owned. The owned list is re-read so the
            // listener unlocks it anyway.
            reportOwnedItems();
        } else {
            Logger.print("IAP purchase not completed: " + responseCode);
        }
    }

    public void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        // Late callbacks then reach no listener.
        listener = null;
    }

    private void reportOwnedItems() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(SkuType.INAPP);
        if (result.getResponseCode() == BillingResponse.OK && result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                notifyPurchased(purchase.getSku());
            }
        }
    }

    /**
     * The item carries only the SKU, with price null. It still equals a loaded item of that SKU.
     */
    private void notifyPurchased(String sku) {
        if (listener != null) {
            listener.onItemPurchased(new IAPItem(sku));
        }
    }
}
