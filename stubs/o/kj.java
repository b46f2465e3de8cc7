// Stand-in for the R8-renamed kotlin.collections.CollectionsKt (emptyList, listOf); hands on to kotlin-stdlib.
package o;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class kj {
    public static <T> List<T> n() {
        return CollectionsKt.emptyList();
    }

    @SafeVarargs
    public static <T> List<T> q(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
