package com.google.android.gms.internal.measurement;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the measurement client: it runs each call and keeps what was logged. */
public final class f0_2 {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();

    /** Runs a measurement call. */
    public void b(Z_2 call) {
        call.run();
    }

    void log(String origin, String name) {
        Log.i("measurement", (origin == null ? "app" : origin) + " event " + name);
        events.add(name);
    }
}
