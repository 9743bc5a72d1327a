package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's analytics: the Firebase analytics that its events go to. */
public final class Analytics {
    private static final Analytics instance = new Analytics();
    public final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance();

    public static Analytics getInstance() {
        return instance;
    }
}
