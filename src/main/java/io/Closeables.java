package io;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    /** Closes the stream; a failure to close is added to the error that ended its use, if any. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
