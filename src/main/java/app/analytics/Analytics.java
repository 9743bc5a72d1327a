package app.analytics;

import com.google.android.gms.internal.measurement.f0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's analytics: the measurement client that its events go to. */
public final class Analytics {
    private static final Analytics instance = new Analytics();
    public final f0_2 analytics = FirebaseAnalytics.getInstance().a;

    public static Analytics getInstance() {
        return instance;
    }
}
