package app.callbacks;

/** Hands the measurement client to the forwarder of push-message events. */
public final class FcmBridge {
    public final Object measurement;

    public FcmBridge(Object measurement) {
        this.measurement = measurement;
    }
}
