// Stand-in for the R8-renamed kotlin.collections.CollectionsKt (collectionSizeOrDefault); hands on to kotlin-stdlib.
package o;

import kotlin.collections.CollectionsKt;

public final class lj {
    public static int y(Iterable<?> iterable, int fallback) {
        return CollectionsKt.collectionSizeOrDefault(iterable, fallback);
    }
}
