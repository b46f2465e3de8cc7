/*
 * Checks the reminder scheduler end to end, along with the rules it combines: the bedtime
 * suggester that averages recent bedtimes, the wake cycle calculator that fits whole sleep cycles
 * into the wake window, the strictly-future trigger rule for the bedtime alarm, and the
 * sleep-start estimate used to plan a wake time. All times come from at, in local time relative to
 * today, and alarms are read from the shadow alarm manager.
 */
package com.sysalor.rushuisleepbook.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler;
import com.sysalor.rushuisleepbook.data.sleep.SleepStore;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import o.BedtimeSuggester;
import o.DateKeys;
import o.ReminderAlarms;
import o.SleepLog;
import o.WakeCycleCalculator;

/** Job A8 and the reminder and wake rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {
    private static final long MINUTE = 60_000L;

    /**
     * Negative daysFromToday means the past, so at(-1, 23, 30) is 23:30 yesterday; this is the
     * opposite sign to the helper in AppJobsTest.
     */
    private static long at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static List<ScheduledAlarm> alarms(Application app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void a8_schedulerSavesSchedulesAndCancels() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow is set to report that exact alarms may be scheduled before the scheduler sets
        // anything.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ReminderScheduler scheduler = ReminderScheduler.INSTANCE;
        SleepStore.INSTANCE.saveLogs(app, Arrays.asList(
                new SleepLog(DateKeys.INSTANCE.daysAgo(1), at(-1, 23, 30), 3),
                new SleepLog(DateKeys.INSTANCE.daysAgo(2), at(-2, 0, 10), 2),
                new SleepLog(DateKeys.INSTANCE.daysAgo(3), at(-3, 23, 50), 1),
                new SleepLog(DateKeys.INSTANCE.daysAgo(9), at(-9, 20, 0), 0)));

        // With smart timing on, the effective time is the suggestion, 30 minutes before the
        // average bedtime, and the chosen 21:15 is not used.
        scheduler.updateReminder(app, true, 21, 15, true);
        // 23:30, 00:10 and 23:50 average to 23:50; the 9-day-old log is out of the 7 nights
        assertEquals(new Pair<>(23, 20), scheduler.getEffectiveReminderTime(app));
        assertEquals("按你近 7 晚的入睡时间，建议 23:20 熄灯", scheduler.smartSuggestionText(app));
        // The expected trigger comes from the same next-trigger rule, applied to the suggested
        // 23:20.
        long expected = ReminderAlarms.INSTANCE.nextTriggerAt(23, 20, System.currentTimeMillis());
        assertEquals(expected, alarms(app).get(0).getTriggerAtMs());
        // With smart timing off, the chosen 21:15 comes back as the effective time.
        scheduler.updateReminder(app, true, 21, 15, false);
        assertEquals(new Pair<>(21, 15), scheduler.getEffectiveReminderTime(app));

        scheduler.updateWakeWindow(app, true, 390, 435);
        // Enabling the window adds a second alarm next to the reminder, and one of the two fires
        // at the trigger that nextWakeInfo reports.
        ReminderScheduler.WakeInfo info = scheduler.nextWakeInfo(app);
        assertEquals(2, alarms(app).size());
        assertTrue(alarms(app).stream().anyMatch(a -> a.getTriggerAtMs() == info.getTriggerAt()));

        // Turning both features off removes every alarm, and no wake info is given.
        scheduler.updateReminder(app, false, 21, 15, false);
        scheduler.updateWakeWindow(app, false, 390, 435);
        assertTrue(alarms(app).isEmpty());
        assertNull(scheduler.nextWakeInfo(app));
        // a window under 15 minutes gives no wake time
        SleepStore.INSTANCE.saveWakeWindow(true, 390, 400);
        // The window is saved through the store without the scheduler, and nextWakeInfo reads it
        // from settings: 06:30 to 06:40 is only 10 minutes.
        assertNull(scheduler.nextWakeInfo(app));
    }

    @Test
    public void bedtimeSuggestionWrapsMidnightAndNeedsThreeNights() {
        BedtimeSuggester suggester = BedtimeSuggester.INSTANCE;
        // Values are minutes after midnight, and with only two nights there is no suggestion. In
        // the next case, 30 counts as 1470 next to 1420 and 1430, giving a mean of 1440, which is
        // midnight.
        assertNull(suggester.suggest(Arrays.asList(1380, 1400)));
        // 23:40, 00:30, 23:50 -> average 00:00 -> suggest 23:30 (not midday)
        assertEquals(new Pair<>(23, 30), suggester.suggest(Arrays.asList(1420, 30, 1430)));
        // average 01:00: the suggestion stays on the same night, 00:30
        assertEquals(new Pair<>(0, 30), suggester.suggest(Arrays.asList(60, 60, 60)));
    }

    @Test
    public void wakeTimeEndsWholeCyclesInsideTheNextWindow() {
        WakeCycleCalculator calc = WakeCycleCalculator.INSTANCE;
        long now = at(0, 5, 0);
        // Asked at 05:00, the window 390 to 435 minutes after midnight is today's 06:30 to 07:15.
        Pair<Long, Long> today = calc.windowBounds(390, 435, now);
        assertEquals(at(0, 6, 30), (long) today.getFirst());
        assertEquals(at(0, 7, 15), (long) today.getSecond());
        // once the window has begun (e.g. the alarm that just fired), the next one is tomorrow's
        assertEquals(at(1, 6, 30), (long) calc.windowBounds(390, 435, at(0, 6, 30)).getFirst());

        long sleep = at(-1, 23, 10);
        // Cycles here are 90 minutes long. 23:10 plus 5 cycles is 06:40, and plus 6 cycles is
        // 08:10. From 23:50, 4 cycles end at 05:50 and 5 at 07:20, which brackets the 06:30 to
        // 07:15 window.
        long wake = calc.pickWakeTime(sleep, today.getFirst(), today.getSecond());
        assertEquals(at(0, 6, 40), wake);
        assertEquals(5, calc.countCycles(sleep, wake));
        // two cycle ends in a wide window: the later one
        assertEquals(at(0, 8, 10), calc.pickWakeTime(sleep, at(0, 6, 30), at(0, 8, 30)));
        // no cycle ends inside: the window end
        assertEquals(at(0, 7, 15), calc.pickWakeTime(at(-1, 23, 50), at(0, 6, 30), at(0, 7, 15)));
    }

    @Test
    public void reminderTriggerIsStrictlyAfterNow() {
        ReminderAlarms alarms = ReminderAlarms.INSTANCE;
        // The trigger must be strictly after now: one minute before 22:30 gives today's 22:30,
        // while exactly 22:30 gives tomorrow's.
        assertEquals(at(0, 22, 30), alarms.nextTriggerAt(22, 30, at(0, 22, 29)));
        assertEquals(at(1, 22, 30), alarms.nextTriggerAt(22, 30, at(0, 22, 30)));
    }

    @Test
    public void sleepStartFromLatestLogElseEightHours() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderScheduler scheduler = ReminderScheduler.INSTANCE;
        long wakeAt = at(0, 7, 0);
        // With no logs, the sleep start is 480 minutes, 8 hours, before the wake time, which is
        // 23:00 the evening before.
        assertEquals(wakeAt - 480 * MINUTE, scheduler.estimateSleepStart(app, wakeAt));
        SleepStore.INSTANCE.saveLogs(app, Collections.singletonList(new SleepLog("d", at(-2, 23, 10), 1)));
        // A log from two nights back keeps its clock time but is moved to the evening before the
        // wake. One from three nights back is too old, so the estimate falls back to 8 hours.
        assertEquals(at(-1, 23, 10), scheduler.estimateSleepStart(app, wakeAt));
        SleepStore.INSTANCE.saveLogs(app, Collections.singletonList(new SleepLog("d", at(-3, 23, 10), 1)));
        assertEquals(wakeAt - 480 * MINUTE, scheduler.estimateSleepStart(app, wakeAt));
    }
}
