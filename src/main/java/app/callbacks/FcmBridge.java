package app.callbacks;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/** Hands the measurement client to the forwarder of push-message events. */
public final class FcmBridge {
    public final AppMeasurementSdk measurement;

    public FcmBridge(AppMeasurementSdk measurement) {
        this.measurement = measurement;
    }
}
