/*
 * Stand-in for the billing helper and Google Play's store (no store is here). Setup succeeds at
 * once; the registered SKUs are looked up in CATALOG, which only a test fills. A purchase
 * answers unpaid (BILLING_UNAVAILABLE) unless a test's own call put its SKU in PAYING_SKUS or
 * CANCELLING_SKUS; a paid one is owned until it is consumed.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GoogleBillingUtil {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    public static final Map<String, SkuDetails> CATALOG = new HashMap<String, SkuDetails>();
    public static final Set<String> PAYING_SKUS = new HashSet<String>();
    public static final Set<String> CANCELLING_SKUS = new HashSet<String>();

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);

        void onQueryFail(int code, String skuType, List<SkuDetails> list);

        void onQueryError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(int requestType, List<Purchase> list);

        void onPurchaseFail(int errorCode, List<Purchase> list);

        void onPurchaseError();
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String sku);

        void onConsumeFail(int errorCode, String sku);
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int requestType, List<GooglePurchase> list);

        void onQueryUnConsumeFail(int errorCode, String errorMessage);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String type, int responseCode, List<Purchase> purchases);
    }

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    private boolean autoConsume;
    private String[] inAppSkus;
    private String[] subsSkus;
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryUnConsumeOrderListener unConsumeListener;
    private OnQueryHistoryQurchaseListener historyListener;
    private final Map<String, List<Purchase>> owned = new HashMap<String, List<Purchase>>();

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** The stand-in writes no log. */
    public GoogleBillingUtil setDebugAble(boolean debug) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = skus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        subsSkus = skus;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) {
        this.autoConsume = autoConsume;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        consumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        unConsumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        historyListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        setupListener.onSetupSuccess();
        querySkuDetails(INAPP, inAppSkus);
        querySkuDetails(SUBS, subsSkus);
        return this;
    }

    private void querySkuDetails(String skuType, String[] skus) {
        if (skus == null || skus.length == 0) {
            return;
        }
        List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : skus) {
            if (CATALOG.containsKey(sku)) {
                found.add(CATALOG.get(sku));
            }
        }
        if (found.isEmpty()) {
            queryListener.onQueryFail(ITEM_NOT_OWNED, skuType, found);
        } else {
            queryListener.onQuerySuccess(skuType, found);
        }
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(INAPP, sku);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(SUBS, sku);
    }

    private void purchase(String skuType, String sku) {
        if (CANCELLING_SKUS.contains(sku)) {
            purchaseListener.onPurchaseFail(USER_CANCELED, Collections.<Purchase>emptyList());
        } else if (!PAYING_SKUS.contains(sku)) {
            purchaseListener.onPurchaseFail(BILLING_UNAVAILABLE, Collections.<Purchase>emptyList());
        } else {
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
            ownedOf(skuType).add(purchase);
            purchaseListener.onPurchaseSuccess(OK, Collections.singletonList(purchase));
            if (autoConsume && INAPP.equals(skuType)) {
                consumeAsync(purchase.getPurchaseToken());
            }
        }
    }

    private synchronized List<Purchase> ownedOf(String skuType) {
        if (!owned.containsKey(skuType)) {
            owned.put(skuType, new ArrayList<Purchase>());
        }
        return owned.get(skuType);
    }

    synchronized boolean owns(Purchase purchase) {
        return ownedOf(INAPP).contains(purchase) || ownedOf(SUBS).contains(purchase);
    }

    public List<Purchase> queryPurchasesInApp() {
        return new ArrayList<Purchase>(ownedOf(INAPP));
    }

    public List<Purchase> queryPurchasesSubs() {
        return new ArrayList<Purchase>(ownedOf(SUBS));
    }

    public void consumeAsync(String purchaseToken) {
        for (Purchase purchase : queryPurchasesInApp()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                ownedOf(INAPP).remove(purchase);
                consumeListener.onConsumeSuccess(purchase.getSku());
                return;
            }
        }
        consumeListener.onConsumeFail(ITEM_NOT_OWNED, "");
    }
}
