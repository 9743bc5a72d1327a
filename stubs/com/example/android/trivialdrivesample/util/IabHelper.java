package com.example.android.trivialdrivesample.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the in-app billing helper. No store app is bound on this host: set-up finishes at
 * once, the helper holds the state that the buy page reads and clears (set up, disposed, service,
 * purchase listener), and nothing here ever reports a purchase by itself.
 */
public final class IabHelper {
    /** Whether set-up finished. */
    public boolean a;
    /** Whether the helper was disposed of. */
    public boolean b;
    /** The store service connection. */
    public Object c;
    /** Told of the purchase flow's outcome. */
    public OnIabPurchaseFinishedListener d;

    /** A helper for the page; the key that would check the store's signatures may be null. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Stands for binding the store app's billing service, which finishes at once here. */
    public void startSetup() {
        a = true;
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The text for a billing response code. */
    public static String a(int code) {
        switch (code) {
            case 0: return code + ":OK";
            case 1: return code + ":User Canceled";
            case 3: return code + ":Billing Unavailable";
            case 4: return code + ":Item unavailable";
            case 6: return code + ":Error";
            case 7: return code + ":Item Already Owned";
            default: return code + ":Unknown";
        }
    }

    /** Logs a billing error. */
    public static void b(String message) {
        Log.e("IabHelper", "In-app billing error: " + message);
    }
}
