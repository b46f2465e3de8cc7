// Stand-in for the R8-renamed kotlin.jvm.internal.Intrinsics (areEqual, the lateinit check); hands on to kotlin-stdlib.
package o;

import kotlin.jvm.internal.Intrinsics;

public final class EqualityUtil {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
