// Stand-in for the R8-renamed kotlin.ranges.RangesKt (coerceIn); hands on to kotlin-stdlib.
package o;

import kotlin.ranges.RangesKt;

public final class g71 {
    public static int n(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
