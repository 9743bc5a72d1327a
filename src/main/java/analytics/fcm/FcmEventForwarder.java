/*
 * Forwards analytics events to the measurement backend through the bridge, under the origin "fcm",
 * after screening them against the shared AnalyticsFilter sets. An event is dropped when the "fcm"
 * source is disabled, when its name is excluded, or when its bundle holds any ignored parameter
 * key. Campaign events named "_cmp" also get a source tag before they are forwarded.
 */
package analytics.fcm;

import android.os.Bundle;

import java.util.Iterator;

import app.callbacks.FcmBridge;
import common.Checks;
import eventfilter.AnalyticsFilter;

public final class FcmEventForwarder implements EventListener {
    /**
     * Static holder for a shared forwarder; it is volatile so a write on one thread is seen by
     * readers on other threads.
     */
    public static volatile FcmEventForwarder instance;
    public final FcmBridge fcmBridge;

    public FcmEventForwarder(FcmBridge fcmBridge) {
        Checks.checkNotNull(fcmBridge);
        this.fcmBridge = fcmBridge;
    }

    public final void logEvent(String name, Bundle bundle) {
        if (AnalyticsFilter.disabledSources.contains("fcm") || AnalyticsFilter.excludedEvents.contains(name)) {
            return;
        }
        // One matching key is enough to drop the whole event; for example, an ignored key "x"
        // present in the bundle returns before anything is logged.
        Iterator keys = AnalyticsFilter.ignoredParamKeys.iterator();
        while (keys.hasNext()) {
            if (bundle.containsKey((String) keys.next())) {
                return;
            }
        }
        // campaign events are tagged with their integration source
        if ("_cmp".equals(name)) {
            if (AnalyticsFilter.disabledSources.contains("fcm")) {
                return;
            }
            Iterator campaignKeys = AnalyticsFilter.ignoredParamKeys.iterator();
            while (campaignKeys.hasNext()) {
                if (bundle.containsKey((String) campaignKeys.next())) {
                    return;
                }
            }
            // The tag is written into the caller's own bundle, so the caller sees the added "_cis"
            // key afterwards.
            bundle.putString("_cis", "fcm_integration");
        }
        this.fcmBridge.measurement.logEventInternal("fcm", name, bundle);
    }
}
