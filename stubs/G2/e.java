package G2;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's remote message: the received bundle, its data and its notification. */
public final class e {
    public final Bundle a;
    /** The notification part, made on first need. */
    public A1.g_2 c;

    public e(Bundle bundle) {
        this.a = bundle;
    }

    /** The data payload: every entry but the sender and the notification keys. */
    public Map<String, String> c() {
        Map<String, String> data = new HashMap<>();
        for (String key : a.keySet()) {
            if (!key.equals("from") && !key.startsWith("gcm.")) {
                data.put(key, a.getString(key));
            }
        }
        return data;
    }
}
