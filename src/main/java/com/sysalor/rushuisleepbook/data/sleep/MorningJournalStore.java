/*
 * Keeps a morning journal with at most one entry per calendar day, stored as a single JSON array
 * in Prefs. loadEntries parses that array, falls back to an empty list when the data is missing or
 * unreadable, and sorts by date key, newest first. saveEntry, findTodayEntry and
 * getConsecutiveDays all build on that loaded list. Date keys come from getTodayKey in yyyy-MM-dd
 * form, so string order equals date order. counter rises by one after every save.
 */
package com.sysalor.rushuisleepbook.data.sleep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import o.Prefs;
import o.ResultCompat;

public final class MorningJournalStore {
    /**
     * saveEntry keeps only the 60 newest entries by date and drops the rest.
     */
    private static final int MAX_ENTRIES = 60;
    /**
     * Static and not persisted, so it starts at 0 in each process and nothing here resets it.
     */
    public static int counter;
    public static final MorningJournalStore INSTANCE = new MorningJournalStore();
    public static final Gson gson = new Gson();
    /**
     * Fixed list of five tag labels for callers; saveEntry stores whatever tag set it receives
     * without checking it against this list.
     */
    public static final List TAGS = CollectionsKt.listOf("\u7cbe\u795e", "\u660f\u6c89", "\u591a\u68a6", "\u65e9\u9192",
            "\u8d56\u5e8a");
    public static final int $stable;

    static {
        $stable = 8;
    }

    public final int getCounter() {
        return counter;
    }

    public final List getTAGS() {
        return TAGS;
    }

    /**
     * 加载所有历史日记 Entry（按日期降序）
     */
    public final List loadEntries() {
        Object result;
        try {
            // Gson returns null for a null string, which covers the case where nothing has been
            // saved yet.
            List list = (List) gson.fromJson(
                    Prefs.INSTANCE.getString("haomian_morning_journal_v1", null),
                    new JournalEntryListTypeToken().getType());
            result = ResultCompat.wrap(list == null ? CollectionsKt.emptyList() : list);
        } catch (Throwable e) {
            result = ResultCompat.wrap(ResultKt.createFailure(e));
        }
        List fallback = CollectionsKt.emptyList();
        // Sorting on every load gives callers newest-first order even if the stored array is not
        // in that order.
        return CollectionsKt.sortedWith((Iterable) (ResultCompat.isFailure(result) ? fallback : result), new DateDescComparator());
    }

    /**
     * 快速记录：energy + tags + note 一次写入，替换今天已有的记录
     */
    public final void saveEntry(int energy, Set tags, String note) {
        // energy is clamped, so 0 becomes 1 and 9 becomes 5; the note is trimmed and the tag set
        // is copied into a list.
        Entry entry = new Entry(getTodayKey(), RangesKt.coerceIn(energy, 1, 5), CollectionsKt.toList((Iterable) tags), StringsKt.trim(note).toString(),
                System.currentTimeMillis());
        Iterable entries = loadEntries();
        Collection others = new ArrayList<>();
        for (Object item : entries) {
            // Dropping today's key first is what makes a second save on the same day replace the
            // earlier entry rather than add another.
            if (!Intrinsics.areEqual(((Entry) item).getDate(), INSTANCE.getTodayKey())) {
                others.add(item);
            }
        }
        List list = CollectionsKt.toMutableList(others);
        // The loaded list is newest first and today is the newest key, so prepending keeps the
        // order and take(60) trims only the oldest.
        list.add(0, entry);
        String json = gson.toJson(CollectionsKt.take(list, MAX_ENTRIES));
        Prefs.INSTANCE.putString("haomian_morning_journal_v1", json);
        MorningJournalStore.counter++;
    }

    /**
     * 获取连续记录天数
     */
    public final int getConsecutiveDays() {
        try {
            Iterable entries = loadEntries();
            Collection dates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
            for (Entry entry : (Iterable<Entry>) entries) {
                dates.add(entry.getDate());
            }
            Set dateSet = CollectionsKt.toSet(dates);
            String day = getTodayKey();
            // Same pattern and locale as getTodayKey, so stepped keys match the stored ones.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            int days = 0;
            // Counts back from today while each day has an entry: entries for today, yesterday and
            // three days ago give 2; with no entry today the result is 0, even if yesterday has
            // one.
            while (dateSet.contains(day)) {
                days++;
                Calendar calendar = Calendar.getInstance();
                // parse only sees keys produced by format; its checked ParseException is rethrown
                // through sneakyThrow instead of being declared.
                Date date = format.parse(day);
                calendar.setTime(date);
                // Calendar handles rollover, so stepping back from the first of a month lands on
                // the last day of the previous month.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                day = format.format(calendar.getTime());
            }
            return days;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String getTodayKey() {
        // Uses the device's default time zone; the fixed locale keeps the key's digits the same
        // regardless of the user's language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 获取今天的日记（如果存在）
     */
    public final Entry findTodayEntry() {
        // Returns the first entry with today's key; saveEntry keeps at most one per day.
        Iterator iterator = loadEntries().iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (Intrinsics.areEqual(((Entry) item).getDate(), INSTANCE.getTodayKey())) {
                return (Entry) item;
            }
        }
        return null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Entry {
        @SerializedName("a")
        public final String date;
        @SerializedName("b")
        public final int energy;
        @SerializedName("c")
        public final List tags;
        @SerializedName("d")
        public final String note;
        @SerializedName("e")
        public final long atMillis;

        public Entry(String date, int energy, List tags, String note, long atMillis) {
            this.date = date;
            this.energy = energy;
            this.tags = tags;
            this.note = note;
            this.atMillis = atMillis;
        }

        public final String getDate() {
            return date;
        }

        public final int getEnergy() {
            return energy;
        }

        public final String getNote() {
            return note;
        }

        public final List getTags() {
            return tags;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) other;
            if (!Intrinsics.areEqual(date, entry.date)) {
                return false;
            }
            if (energy != entry.energy) {
                return false;
            }
            if (!Intrinsics.areEqual(tags, entry.tags)) {
                return false;
            }
            if (!Intrinsics.areEqual(note, entry.note)) {
                return false;
            }
            return atMillis == entry.atMillis;
        }

        @Override
        public int hashCode() {
            return (((date.hashCode() * 31 + Integer.hashCode(energy)) * 31 + tags.hashCode()) * 31 + note.hashCode()) * 31
                    + Long.hashCode(atMillis);
        }

        @Override
        public String toString() {
            return "Entry(date=" + date + ", energy=" + energy + ", tags=" + tags + ", note=" + note + ", atMillis="
                    + atMillis + ")";
        }
    }
}
