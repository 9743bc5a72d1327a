package com.google.firebase.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/** Stand-in for Firebase analytics: events and user properties go to its measurement client. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    /** The measurement client. */
    public final AppMeasurementSdk measurement = new AppMeasurementSdk();

    public static FirebaseAnalytics getInstance() {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        measurement.logEventInternal("app", name, params);
    }

    public void setUserProperty(String name, String value) {
        measurement.userProperties.put(name, value);
    }
}
