/*
 * Holds a name, an enabled flag and a mode, and writes them to a Parcel as a framed object with
 * numbered fields. The constructor stores the mode as OptionType's number for the given code minus
 * one. CREATOR hands reading to ParcelCreator built with code 27.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;
import parcelbase.ParcelableBase;
import parcelwriter.ParcelWriter;

public final class ParcelableState extends ParcelableBase {

    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelCreator(27);
    public final boolean enabled;
    public final String name;
    public final int mode;

    public ParcelableState(String name, int modeCode, boolean enabled) {
        this.enabled = enabled;
        this.name = name;
        this.mode = OptionType.numberOf(modeCode) - 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The boolean goes out as an int, 1 or 0, under field 1; name is field 2 and mode field 3,
        // and endObject closes the object opened at headerStart.
        int headerStart = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeString(parcel, this.name, 2);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.mode);
        ParcelWriter.endObject(parcel, headerStart);
    }
}
