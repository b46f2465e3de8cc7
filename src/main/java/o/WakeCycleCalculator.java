/*
 * Finds the next wake window and picks a wake time in it that lands on a whole number of 90-minute
 * cycles after falling asleep.
 */
package o;

import java.util.Calendar;

import kotlin.Pair;

/**
 * Smart-wake arithmetic on 90-minute sleep cycles.
 */
public final class WakeCycleCalculator {
    public static final WakeCycleCalculator INSTANCE = new WakeCycleCalculator();
    private static final long CYCLE_MILLIS = 90 * 60 * 1000L;

    private WakeCycleCalculator() {
    }

    /**
     * The next window (start, end) in epoch ms: today's if it has not begun at [now], else
     * tomorrow's, so a wake time picked in it lies after now. start and end are minutes after
     * midnight with end after start.
     */
    public final Pair<Long, Long> windowBounds(int startMinutes, int endMinutes, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, startMinutes / 60);
        calendar.set(Calendar.MINUTE, startMinutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, window 390 to 450 (06:30 to 07:30) at 23:00: today's 06:30 has passed, so
        // tomorrow's 06:30 to 07:30 is returned.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        long windowStart = calendar.getTimeInMillis();
        // Adding the span to the start, rather than setting the end's clock time, keeps the end on
        // the same rolled-over day.
        calendar.add(Calendar.MINUTE, endMinutes - startMinutes);
        return new Pair<>(windowStart, calendar.getTimeInMillis());
    }

    /**
     * The latest time in the window that ends a whole number of cycles after [sleepStart]; the
     * window end when no cycle ends inside the window.
     */
    public final long pickWakeTime(long sleepStart, long windowStart, long windowEnd) {
        // Sleep at 00:30 with window 06:45 to 07:15: 405 minutes hold 4 cycles, giving 06:30,
        // which is before the window, so 07:15 is returned.
        long wakeAt = sleepStart + countCycles(sleepStart, windowEnd) * CYCLE_MILLIS;
        // wakeAt > sleepStart rejects zero cycles, which would otherwise pass when sleep began
        // inside the window.
        return wakeAt >= windowStart && wakeAt > sleepStart ? wakeAt : windowEnd;
    }

    /**
     * Whole cycles from [sleepStart] to [wakeAt].
     */
    public final int countCycles(long sleepStart, long wakeAt) {
        return (int) Math.max(0L, (wakeAt - sleepStart) / CYCLE_MILLIS);
    }
}
