package com.google.firebase;

/** Stand-in for Firebase's registrar helper that makes a value safe to report. */
public final class FirebaseCommonRegistrar {
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
