package parcelwriter;

import android.os.Parcel;

/**
 * Writes an object as a header (its id and size) followed by fields, each a header (field id and
 * size) and its value, so that a reader can skip the fields it does not know.
 */
public final class ParcelWriter {
    private static final int LONG_SIZE = 0xFFFF0000;

    /** Starts an object; the returned position is handed to endObject. */
    public static int beginObject(Parcel parcel, int id) {
        return beginField(parcel, id);
    }

    public static void endObject(Parcel parcel, int start) {
        endField(parcel, start);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(LONG_SIZE | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    public static void writeString(Parcel parcel, String value, int id) {
        int start = beginField(parcel, id);
        parcel.writeString(value);
        endField(parcel, start);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(LONG_SIZE | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void endField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
