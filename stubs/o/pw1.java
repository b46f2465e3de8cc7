// Stand-in for the R8-renamed kotlin.TuplesKt (to); hands on to kotlin-stdlib.
package o;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class pw1 {
    public static <A, B> Pair<A, B> a(A first, B second) {
        return TuplesKt.to(first, second);
    }
}
