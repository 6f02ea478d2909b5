/*
 * Stand-in for a Play Billing purchase (the billing client is not served here): the SKU and
 * the purchase token, kept as the purchase's JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject json = new JSONObject();

    public Purchase(String sku, String purchaseToken) {
        try {
            json.put("productId", sku);
            json.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
