// Stand-in for the R8-renamed kotlin.comparisons.ComparisonsKt (compareValues); hands on to kotlin-stdlib.
package o;

import kotlin.comparisons.ComparisonsKt;

public final class pk {
    public static <T extends Comparable<?>> int d(T first, T second) {
        return ComparisonsKt.compareValues(first, second);
    }
}
