package eventfilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** What is kept out of analytics: sources turned off, event names reserved, parameter keys reserved. */
public final class AnalyticsFilter {
    public static final Set<String> disabledSources = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> excludedEvents = new HashSet<>(Arrays.asList(
            "app_clear_data", "app_exception", "app_remove", "app_update", "first_open", "session_start",
            "user_engagement"));
    public static final Set<String> ignoredParamKeys = new HashSet<>(Arrays.asList("firebase_event_origin"));
}
