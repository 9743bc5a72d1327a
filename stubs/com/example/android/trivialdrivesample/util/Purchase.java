package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing helper's purchase, read from the store's purchase data. */
public final class Purchase {
    public final String itemType;
    /** The product id (sku). */
    public final String b;

    public Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.b = new JSONObject(json).getString("productId");
    }
}
