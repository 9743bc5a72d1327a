package common;

import kotlin.jvm.internal.Intrinsics;

/** The null check of code written from Kotlin: Kotlin's own runtime makes it. */
public final class Checks {
    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
