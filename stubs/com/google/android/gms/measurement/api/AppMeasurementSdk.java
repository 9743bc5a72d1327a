package com.google.android.gms.measurement.api;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the measurement client: it keeps what was logged. */
public final class AppMeasurementSdk {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();

    /** Logs an event from the given origin ("app" for the app's own events). */
    public void logEventInternal(String origin, String name, Bundle params) {
        Log.i("measurement", origin + " event " + name);
        events.add(name);
    }
}
