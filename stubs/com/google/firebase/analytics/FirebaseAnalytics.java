package com.google.firebase.analytics;

import com.google.android.gms.internal.measurement.f0_2;

/** Stand-in for Firebase analytics: events and user properties go to its measurement client. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    /** The measurement client. */
    public final f0_2 a = new f0_2();

    public static FirebaseAnalytics getInstance() {
        return instance;
    }

    public void setUserProperty(String name, String value) {
        a.userProperties.put(name, value);
    }
}
