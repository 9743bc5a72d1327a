package analytics.fcm;

import listeners.EventHandler;

/**
 * This is a stateless handler with no behaviour of its own, so the one shared instance can be used
 * everywhere.
 */
public final class NoopEventListener implements EventHandler {
    public static final NoopEventListener instance = new NoopEventListener();
}
