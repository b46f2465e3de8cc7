package com.sysalor.rushuisleepbook.data.sleep;

import java.util.Comparator;

import o.SleepSession;
import o.pk;

/**
 * Orders sleep sessions newest first.
 */
public final class SessionTimeDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Arguments are swapped to reverse the order.
        return pk.d(((SleepSession) second).getStartedAt(), ((SleepSession) first).getStartedAt());
    }
}
