/*
 * Sorts journal entries by passing their yyyy-MM-dd date strings to compareValues in swapped
 * order; an entry with a null date sorts last.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders journal entries by date, newest first.
 */
public final class DateDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((MorningJournalStore.Entry) second).getDate(), ((MorningJournalStore.Entry) first).getDate());
    }
}
