/*
 * Stateless EventListener that adds no members of its own and is shared through one static
 * instance.
 */
package analytics.fcm;


public final class NoopEventListener implements EventListener {
    public static final NoopEventListener instance = new NoopEventListener();
}
