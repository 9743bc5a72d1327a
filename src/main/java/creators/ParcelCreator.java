/*
 * Rebuilds a ParcelableState from a parcel laid out as headers and fields. Fields 1, 2 and 3 fill
 * enabled, name and mode, and any other id is skipped by its size. The low 16 bits of each header
 * hold the id. The high 16 bits hold the size, or 0xFFFF when the size follows as its own int.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableState;

/** Reads back what ParcelWriter wrote; kind 27 is a ParcelableState. */
public final class ParcelCreator implements Parcelable.Creator<ParcelableState> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ParcelableState createFromParcel(Parcel parcel) {
        // The object's size counts from just after its header, so end is the position where the
        // object stops.
        int end = readSize(parcel, parcel.readInt()) + parcel.dataPosition();
        boolean enabled = false;
        String name = null;
        int mode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int size = readSize(parcel, header);
            switch (header & 0xFFFF) {
                case 1: enabled = parcel.readInt() != 0; break;
                case 2: name = parcel.readString(); break;
                case 3: mode = parcel.readInt(); break;
                // An unknown field is skipped by its size, so fields added by a writer do not
                // break this reader.
                default: parcel.setDataPosition(parcel.dataPosition() + size);
            }
        }
        // Jumping to end leaves the parcel just past this object, even if the last field stopped
        // short.
        parcel.setDataPosition(end);
        return new ParcelableState(name, mode, enabled);
    }

    @Override
    public ParcelableState[] newArray(int size) {
        return new ParcelableState[size];
    }

    private static int readSize(Parcel parcel, int header) {
        // For example, header 0x00080002 gives size 8, and header 0xFFFF0002 means the size is
        // read from the next int.
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }
}
