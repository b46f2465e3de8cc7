/*
 * Checks SleepStore and MorningJournalStore against their preferences storage: ordering, size
 * caps, replacement by key, clamping and the fallback on malformed JSON. Most store calls pass
 * null as the context. seedJournal writes JSON straight into Prefs, so reads go through the
 * store's own parsing.
 */
package com.sysalor.rushuisleepbook.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysalor.rushuisleepbook.data.sleep.MorningJournalStore;
import com.sysalor.rushuisleepbook.data.sleep.SleepStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.BreathPattern;
import o.DateKeys;
import o.Prefs;
import o.SleepLog;
import o.SleepSession;

/** Jobs A9 and A10 and the store rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final SleepStore store = SleepStore.INSTANCE;
    private final MorningJournalStore journal = MorningJournalStore.INSTANCE;

    /**
     * Collects each pattern's id so that order and contents can be compared as plain strings.
     */
    private static List<String> ids(List<?> patterns) {
        List<String> ids = new ArrayList<>();
        for (Object p : patterns) {
            ids.add(((BreathPattern) p).getId());
        }
        return ids;
    }

    @Test
    public void a9_sleepDataRoundTripsInOrderAndCaps() {
        // The logs are saved out of order and read back newest date first. The constructor
        // arguments are the date key, the bedtime and the recorded time.
        store.saveLogs(null, Arrays.asList(new SleepLog("2024-05-01", 10, 100), new SleepLog("2024-05-03", 30, 300),
                new SleepLog("2024-05-02", 20, 200)));
        List<?> logs = store.getLogs(null);
        assertEquals("2024-05-03", ((SleepLog) logs.get(0)).getDate());
        assertEquals(300, ((SleepLog) logs.get(0)).getRecordedAt());
        assertEquals(10, ((SleepLog) logs.get(2)).getBedtimeAt());

        // Adding 201 sessions leaves 200, newest first, so the session that started at 1 is the
        // one dropped.
        for (int i = 1; i <= 201; i++) {
            store.addSleepSession(null, new SleepSession(i));
        }
        List<?> sessions = store.getSessions(null);
        assertEquals(200, sessions.size());
        assertEquals(201, ((SleepSession) sessions.get(0)).getStartedAt());

        // Upserting is keyed by id, so the second "a" replaces the first in place and the order
        // stays a, b.
        store.upsertBreathPattern(new BreathPattern("a"));
        store.upsertBreathPattern(new BreathPattern("b"));
        store.upsertBreathPattern(new BreathPattern("a"));
        assertEquals(Arrays.asList("a", "b"), ids(store.getBreathPatterns()));
        store.deleteBreathPattern("a");
        assertEquals(Collections.singletonList("b"), ids(store.getBreathPatterns()));
        List<BreathPattern> many = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            many.add(new BreathPattern("p" + i));
        }
        // Saving 70 patterns keeps 64.
        store.saveBreathPatterns(many);
        assertEquals(64, store.getBreathPatterns().size());
        assertNull(store.getBreathDraft());
        store.saveBreathDraft(new BreathPattern("draft"));
        assertEquals("draft", store.getBreathDraft().getId());

        Map<String, Float> volumes = new HashMap<>();
        volumes.put("rain", 0.5f);
        store.saveMixerVolumes(volumes);
        assertEquals(0.5f, store.getMixerVolumes().get("rain"));
        // The id counter starts at 1 in fresh storage and goes up by one on each call.
        assertEquals(1L, store.nextId());
        assertEquals(2L, store.nextId());

        store.saveReminderSettings(true, 21, 45, true);
        assertTrue(store.isReminderEnabled() && store.isSmartReminder());
        assertEquals(45, store.getReminderMinute());
    }

    @Test
    public void unreadableDataFallsBackToEmpty() {
        // Malformed JSON in each key reads back as an empty list, an empty map or null, with no
        // exception.
        for (String key : new String[] {"sleep_logs_json", "sleep_sessions_json", "breath_patterns_json",
                "breath_pattern_draft_json", "mixer_volumes_json", "haomian_morning_journal_v1"}) {
            Prefs.INSTANCE.putString(key, "{not json");
        }
        assertTrue(store.getLogs(null).isEmpty());
        assertTrue(store.getSessions(null).isEmpty());
        assertTrue(store.getBreathPatterns().isEmpty());
        assertNull(store.getBreathDraft());
        assertTrue(store.getMixerVolumes().isEmpty());
        assertTrue(journal.loadEntries().isEmpty());
    }

    @Test
    public void a10_morningJournalKeepsOneClampedEntryPerDay() {
        int counter = journal.getCounter();
        // An energy of 9 is clamped to 5, the note is trimmed, and the tags keep their insertion
        // order.
        journal.saveEntry(9, new LinkedHashSet<>(Arrays.asList("精神", "多梦")), "  睡得不错  ");
        MorningJournalStore.Entry today = journal.findTodayEntry();
        assertEquals(5, today.getEnergy());
        assertEquals("睡得不错", today.getNote());
        assertEquals(Arrays.asList("精神", "多梦"), today.getTags());
        assertEquals(journal.getTodayKey(), today.getDate());

        // A second save on the same day replaces that day's entry, and an energy of 0 is clamped
        // to 1. The counter still counts both saves, so it rises by 2, and the streak is 1.
        journal.saveEntry(0, Collections.emptySet(), "");
        assertEquals(1, journal.loadEntries().size());
        assertEquals(1, journal.findTodayEntry().getEnergy());
        assertEquals(counter + 2, journal.getCounter());
        assertEquals(1, journal.getConsecutiveDays());
    }

    /**
     * Writes one entry per days-ago value with an energy of 3, in the order given, bypassing
     * saveEntry.
     */
    private static void seedJournal(int... daysAgo) {
        List<MorningJournalStore.Entry> entries = new ArrayList<>();
        for (int d : daysAgo) {
            entries.add(new MorningJournalStore.Entry(DateKeys.INSTANCE.daysAgo(d), 3, Collections.emptyList(), "", d));
        }
        Prefs.INSTANCE.putString("haomian_morning_journal_v1", MorningJournalStore.gson.toJson(entries));
    }

    @Test
    public void journalOrderCapAndStreak() {
        // The entries for today and yesterday give a streak of 2; the entry three days back
        // follows a gap and isn't counted.
        seedJournal(3, 1, 0);
        assertEquals(DateKeys.INSTANCE.daysAgo(0), ((MorningJournalStore.Entry) journal.loadEntries().get(0)).getDate());
        assertEquals(2, journal.getConsecutiveDays());
        // Without an entry for today the streak is 0, even though yesterday and the day before are
        // filled.
        seedJournal(1, 2);
        assertEquals(0, journal.getConsecutiveDays());
        assertNull(journal.findTodayEntry());

        // There are 70 past days, and saving today makes 71 entries, which are trimmed to the 60
        // newest: today back to 59 days ago.
        int[] days = new int[70];
        for (int i = 0; i < 70; i++) {
            days[i] = i + 1;
        }
        seedJournal(days);
        journal.saveEntry(3, Collections.emptySet(), "");
        List<?> kept = journal.loadEntries();
        assertEquals(60, kept.size());
        assertEquals(DateKeys.INSTANCE.daysAgo(0), ((MorningJournalStore.Entry) kept.get(0)).getDate());
        assertEquals(DateKeys.INSTANCE.daysAgo(59), ((MorningJournalStore.Entry) kept.get(59)).getDate());
    }
}
