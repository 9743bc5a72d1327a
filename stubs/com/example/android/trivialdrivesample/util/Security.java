package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the billing helper's signature check. No store key exists here, so it answers
 * unpaid: every purchase fails the check unless a test's own call accepts it.
 */
public final class Security {
    private static boolean accepted;

    public static void acceptForTest(boolean accept) {
        accepted = accept;
    }

    public static boolean a(String base64PublicKey, String signedData, String signature) {
        return accepted;
    }
}
