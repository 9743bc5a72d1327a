package analytics.fcm;

/** Receives analytics events as they are logged. */
public interface EventListener {
}
