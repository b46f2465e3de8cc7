package com.sysalor.rushuisleepbook.data.sleep;

import java.util.Comparator;

import o.SleepLog;
import o.pk;

/**
 * Orders sleep logs newest first.
 */
public final class LogTimeDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Arguments are swapped to reverse the order.
        return pk.d(((SleepLog) second).getRecordedAt(), ((SleepLog) first).getRecordedAt());
    }
}
