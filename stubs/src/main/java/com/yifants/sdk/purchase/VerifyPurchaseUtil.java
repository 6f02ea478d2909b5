/*
 * Stand-in for the billing helper's purchase verification (no verification server is here):
 * a purchase is finished only if the billing stand-in holds it as paid.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class VerifyPurchaseUtil {
    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);

        void onVerifyError(int errorCode, GooglePurchase googlePurchase);
    }

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();

    private OnVerifyPurchaseListener listener;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }

    public void verifyPurchase(int responseCode, List<Purchase> purchases) {
        if (listener == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (responseCode == GoogleBillingUtil.OK && GoogleBillingUtil.getInstance().owns(purchase)) {
                listener.onVerifyFinish(new GooglePurchase(purchase));
            } else {
                listener.onVerifyError(responseCode, new GooglePurchase(purchase));
            }
        }
    }
}
