package checks;

import kotlin.jvm.internal.Intrinsics;

/** The null checks of code written from Kotlin: Kotlin's own runtime makes them. */
public final class NullChecks {
    public static void requireParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void requireValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
