// Stand-in for the R8-renamed kotlin.collections.CollectionsKt (listOf); hands on to kotlin-stdlib.
package o;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListHelper {
    public static List<String> listOf(String... elements) {
        return CollectionsKt.listOf(elements);
    }
}
