package H2;

import android.os.Bundle;

/** Stand-in for Firebase's notification parameters, read from the received bundle. */
public final class c_2 {
    public static final String TITLE = "gcm.notification.title";
    public static final String BODY = "gcm.notification.body";

    public final Bundle bundle;

    public c_2(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Whether the bundle carries a notification part. */
    public static boolean B(Bundle bundle) {
        return bundle.containsKey(TITLE) || bundle.containsKey(BODY);
    }
}
