/*
 * Static helpers that bound a long value and pick a nearest-rank percentile element from a list.
 */
package com.lorradex.adtrack;

import com.lorradex.meta.EffectVersion;

import java.util.List;

@EffectVersion(values = {0, 1, 527, 17})
public final class MathUtils {

    // A non-positive maxAllowed means there is no upper bound.
    public static long clamp(long value, long minAllowed, long maxAllowed) {
        long bounded = value;
        // The minimum is checked last, so it wins when min exceeds max: clamp(50, 10, 5) becomes
        // 5, then 10.
        if (maxAllowed > 0 && bounded > maxAllowed) {
            bounded = maxAllowed;
        }
        if (bounded < minAllowed) {
            bounded = minAllowed;
        }
        return bounded;
    }

    // Nearest-rank percentile over the list in its given order.
    public static long percentile(List<Long> values, int percent) {
        if (values == null || values.isEmpty()) {
            return 0;
        }
        int safePercent = Math.max(0, Math.min(100, percent));
        int size = values.size();
        int index = (int) Math.ceil((safePercent / 100.0) * size) - 1;
        index = Math.max(0, Math.min(size - 1, index));
        return values.get(index);
    }
}
