/*
 * Turns stored reminder and wake-window settings, plus recent sleep logs, into alarm times and
 * passes them to ReminderAlarms. The update methods save settings through SleepStore and then
 * reschedule, so a change takes effect at once. Rescheduling cancels the alarm when its switch is
 * off. The bedtime reminder uses the fixed hour and minute, or in smart mode the bedtime
 * BedtimeSuggester derives from the last seven days of logs. The wake alarm resolves the window to
 * absolute times, estimates when sleep began from the newest log, and picks a trigger time and a
 * cycle count. The object keeps no state; every value is read fresh from SleepStore and Prefs.
 */
package com.sysalor.rushuisleepbook.data.reminder;

import android.content.Context;

import com.sysalor.rushuisleepbook.data.sleep.SleepStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import o.BedtimeSuggester;
import o.DateKeys;
import o.Prefs;
import o.ReminderAlarms;
import o.SleepLog;
import o.WakeCycleCalculator;

public final class ReminderScheduler {

    public static final ReminderScheduler INSTANCE = new ReminderScheduler();

    /**
     * Bedtimes of the logs from the last [days] days, as minutes after midnight.
     */
    public final List recentBedtimeMinutes(Context context, int days) {
        // With days = 7 the cutoff is daysAgo(6); a log is kept when its date key equals the
        // cutoff or sorts after it in string order.
        String fromDate = DateKeys.INSTANCE.daysAgo(days - 1);
        Iterable logs = SleepStore.INSTANCE.getLogs(context);
        ArrayList recent = new ArrayList<>();
        for (Object item : logs) {
            if (((SleepLog) item).getDate().compareTo(fromDate) >= 0) {
                recent.add(item);
            }
        }
        ArrayList minutes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(recent, 10));
        int size = recent.size();
        int index = 0;
        while (index < size) {
            SleepLog log = (SleepLog) recent.get(index);
            index++;
            // Converts in the device's default time zone, so a bedtime of 23:40 gives 23 * 60 + 40
            // = 1420 and one of 00:30 gives 30.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(log.getBedtimeAt());
            minutes.add(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
        }
        return minutes;
    }

    public final WakeInfo computeWakeInfo(Context context) {
        return computeWakeInfo(context, System.currentTimeMillis());
    }

    /**
     * Picks the wake time inside the first wake window that begins after [now] (today's until it
     * begins, then tomorrow's); null if the window is shorter than 15 minutes.
     */
    public final WakeInfo computeWakeInfo(Context context, long now) {
        SleepStore store = SleepStore.INSTANCE;
        int start = store.getWakeWindowStart();
        int end = store.getWakeWindowEnd();
        // Raw minutes after midnight are compared, so the stored defaults 390 and 435 differ by 45
        // and pass.
        if (end - start < 15) {
            return null;
        }
        WakeCycleCalculator calculator = WakeCycleCalculator.INSTANCE;
        // windowBounds gives absolute epoch millis for the window start and end that apply after
        // now.
        Pair<Long, Long> window = calculator.windowBounds(start, end, now);
        long windowStart = window.getFirst();
        long windowEnd = window.getSecond();
        // The sleep start is estimated backwards from windowEnd, the latest allowed wake time.
        long sleepStart = estimateSleepStart(context, windowEnd);
        long triggerAt = calculator.pickWakeTime(sleepStart, windowStart, windowEnd);
        // Cycles are counted from the estimated sleep start to the chosen trigger, so the count
        // matches the time actually picked rather than the window end.
        return new WakeInfo(triggerAt, calculator.countCycles(sleepStart, triggerAt));
    }

    public final String smartSuggestionText(Context context) {
        Pair<Integer, Integer> suggestion = suggestBedtime(context);
        if (suggestion == null) {
            return null;
        }
        int hour = suggestion.getFirst();
        int minute = suggestion.getSecond();
        // The two %02d fields pad to two digits, so (22, 5) is shown as 22:05.
        return String.format("\u6309\u4f60\u8fd1 7 \u665a\u7684\u5165\u7761\u65f6\u95f4\uff0c\u5efa\u8bae %02d:%02d \u7184\u706f",
                hour, minute);
    }

    /**
     * Reminder time as (hour, minute); in smart mode the suggested bedtime is used when there is one.
     */
    public final Pair<Integer, Integer> getEffectiveReminderTime(Context context) {
        SleepStore store = SleepStore.INSTANCE;
        if (store.isSmartReminder()) {
            Pair<Integer, Integer> suggestion = suggestBedtime(context);
            // Smart mode falls back to the stored fixed time whenever BedtimeSuggester returns
            // null.
            return suggestion == null
                    ? TuplesKt.to(store.getReminderHour(), store.getReminderMinute())
                    : suggestion;
        }
        return TuplesKt.to(store.getReminderHour(), store.getReminderMinute());
    }

    /**
     * Uses the latest log's bedtime if it lies within 36 hours before [wakeAt], else 8 hours before [wakeAt].
     */
    public final long estimateSleepStart(Context context, long wakeAt) {
        // getLogs sorts by recordedAt, newest first, so this is the most recently recorded log,
        // not necessarily the one with the latest bedtime.
        SleepLog latest = (SleepLog) CollectionsKt.firstOrNull(SleepStore.INSTANCE.getLogs(context));
        if (latest != null) {
            long sinceBedtime = wakeAt - latest.getBedtimeAt();
            // 129600001 ms is 36 hours plus one, so a gap of exactly 36 hours still counts; a gap
            // of zero, or a bedtime after wakeAt, falls through to the fallback.
            if (1L <= sinceBedtime && sinceBedtime < 129600001L) {
                // Only the bedtime's clock time is reused: a bedtime of 23:15 yesterday and a
                // wakeAt of 07:00 today give 23:15 today, which is not before wakeAt, so it moves
                // back to 23:15 yesterday.
                long candidate = sameClockTimeBefore(latest.getBedtimeAt(), wakeAt);
                // Keeps the 8-hour fallback if calendar arithmetic ever yields a time that is not
                // earlier.
                if (candidate < wakeAt) {
                    return candidate;
                }
            }
        }
        // 28800000 ms is 8 hours, so a wakeAt of 07:00 gives 23:00 the evening before.
        return wakeAt - 28800000L;
    }

    public final void markReminderFired(Context context) {
        Prefs.INSTANCE.putLong("remind_last_fired_at", System.currentTimeMillis());
    }

    public final void updateReminder(Context context, boolean enabled, int hour, int minute, boolean smart) {
        // Settings are saved first because rescheduleReminder reads them back from SleepStore;
        // updateWakeWindow follows the same order.
        SleepStore.INSTANCE.saveReminderSettings(enabled, hour, minute, smart);
        rescheduleReminder(context);
    }

    public final void updateWakeWindow(Context context, boolean enabled, int startMinutes, int endMinutes) {
        SleepStore.INSTANCE.saveWakeWindow(enabled, startMinutes, endMinutes);
        rescheduleWakeAlarm(context);
    }

    /**
     * The hour and minute of [source] on the day of [reference], moved a day back unless it lies before [reference].
     */
    public final long sameClockTimeBefore(long source, long reference) {
        Calendar sourceCalendar = Calendar.getInstance();
        sourceCalendar.setTimeInMillis(source);
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(reference);
        result.set(Calendar.HOUR_OF_DAY, sourceCalendar.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, sourceCalendar.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed, so a 07:00 source against a 07:00:00.000 reference
        // counts as equal and moves back a day.
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        // Using >= makes the result strictly earlier than reference, even when the clock times
        // match.
        if (result.getTimeInMillis() >= reference) {
            result.add(Calendar.DAY_OF_YEAR, -1);
        }
        return result.getTimeInMillis();
    }

    public final Pair<Integer, Integer> suggestBedtime(Context context) {
        return BedtimeSuggester.INSTANCE.suggest(recentBedtimeMinutes(context, 7));
    }

    public final void rescheduleReminder(Context context) {
        // When disabled, the alarm is cancelled and nothing else is computed.
        if (!SleepStore.INSTANCE.isReminderEnabled()) {
            ReminderAlarms.INSTANCE.cancelBedtimeReminder(context);
            return;
        }
        Pair<Integer, Integer> time = getEffectiveReminderTime(context);
        int hour = time.getFirst();
        int minute = time.getSecond();
        ReminderAlarms.INSTANCE.scheduleBedtimeReminder(context, hour, minute, System.currentTimeMillis());
    }

    public final void rescheduleWakeAlarm(Context context) {
        if (!SleepStore.INSTANCE.isWakeWindowEnabled()) {
            ReminderAlarms.INSTANCE.cancelWakeAlarm(context);
            return;
        }
        WakeInfo info = computeWakeInfo(context);
        // A null result returns without scheduling or cancelling anything.
        if (info == null) {
            return;
        }
        ReminderAlarms.INSTANCE.scheduleWakeAlarm(context, info.getTriggerAt());
    }

    public final WakeInfo nextWakeInfo(Context context) {
        if (SleepStore.INSTANCE.isWakeWindowEnabled()) {
            return computeWakeInfo(context);
        }
        return null;
    }

    /**
     * The wake info of the window that began most recently, the one whose alarm rings now. Returns
     * null when disabled or when the window is under 15 minutes.
     */
    public final WakeInfo currentWakeInfo(Context context) {
        if (!SleepStore.INSTANCE.isWakeWindowEnabled()) {
            return null;
        }
        // The first window to begin after this time yesterday is the one that began most recently.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return computeWakeInfo(context, yesterday.getTimeInMillis());
    }

    /**
     * Value pair produced by computeWakeInfo: triggerAt is the alarm time in epoch millis, and
     * cycles is the count measured from the estimated sleep start to that time. equals and
     * hashCode use both fields.
     */
    public static final class WakeInfo {
        public final long triggerAt;
        public final int cycles;

        public WakeInfo(long triggerAt, int cycles) {
            this.triggerAt = triggerAt;
            this.cycles = cycles;
        }

        public final int getCycles() {
            return cycles;
        }

        public final long getTriggerAt() {
            return triggerAt;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WakeInfo)) {
                return false;
            }
            WakeInfo info = (WakeInfo) other;
            if (triggerAt != info.triggerAt) {
                return false;
            }
            return cycles == info.cycles;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(triggerAt) * 31 + Integer.hashCode(cycles);
        }

        @Override
        public String toString() {
            return "WakeInfo(triggerAt=" + triggerAt + ", cycles=" + cycles + ")";
        }
    }
}
