package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Stand-in for the measurement client's log-event call. */
public final class Z_2 implements Runnable {
    private final f0_2 client;
    private final String origin;
    private final String name;
    private final Bundle params;

    public Z_2(f0_2 client, String origin, String name, Bundle params, boolean fromApp, int kind) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        client.log(origin, name);
    }
}
