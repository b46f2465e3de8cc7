/*
 * Swaps the arguments so the latest startedAt comes first in SleepStore.getSessions; ties keep
 * stored order.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import o.SleepSession;

/**
 * Orders sleep sessions newest first.
 */
public final class SessionTimeDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((SleepSession) second).getStartedAt(), ((SleepSession) first).getStartedAt());
    }
}
