// Stand-in for the R8-renamed kotlin.jvm.internal.Intrinsics (areEqual); hands on to kotlin-stdlib.
package o;

import kotlin.jvm.internal.Intrinsics;

public final class a80 {
    public static boolean c(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
