// Stand-in for the R8-renamed kotlin.collections.MapsKt (emptyMap); hands on to kotlin-stdlib.
package o;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class nj0 {
    public static <K, V> Map<K, V> e() {
        return MapsKt.emptyMap();
    }
}
