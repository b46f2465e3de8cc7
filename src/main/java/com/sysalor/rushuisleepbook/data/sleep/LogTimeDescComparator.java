/*
 * Swaps the arguments so larger recordedAt values sort first in SleepStore.getLogs; equal times
 * keep their stored order.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import o.SleepLog;

/**
 * Orders sleep logs newest first.
 */
public final class LogTimeDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((SleepLog) second).getRecordedAt(), ((SleepLog) first).getRecordedAt());
    }
}
