package parcelbase;

import android.os.Parcelable;

/** A parcelable written field by field, each under its own id, as ParcelWriter lays it out. */
public abstract class ParcelableBase implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
