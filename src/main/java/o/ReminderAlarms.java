/*
 * Schedules and cancels two one-shot wake-up alarms, each identified by its own PendingIntent.
 * Scheduling builds the PendingIntent and works out the trigger time. It hands both to one private
 * helper that picks exact or inexact delivery. Cancelling rebuilds the same PendingIntent so the
 * system can match it. The bedtime reminder takes a clock time and rolls to the next day when
 * needed, while the wake alarm takes an absolute time.
 */
package o;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sysalor.rushuisleepbook.data.reminder.SleepReminderReceiver;
import com.sysalor.rushuisleepbook.data.reminder.SleepWakeReceiver;

import java.util.Calendar;

/**
 * AlarmManager alarms for the bedtime reminder and the smart wake. Each broadcasts an explicit intent
 * with the action its receiver checks. Exact when the app may schedule exact alarms, else inexact,
 * so scheduling never throws.
 */
public final class ReminderAlarms {
    public static final ReminderAlarms INSTANCE = new ReminderAlarms();
    public static final String ACTION_REMIND = "com.sysalor.rushuisleepbook.action.SLEEP_REMIND";
    public static final String ACTION_WAKE = "com.sysalor.rushuisleepbook.action.SLEEP_WAKE";

    private ReminderAlarms() {
    }

    public final void scheduleBedtimeReminder(Context context, int hour, int minute, long now) {
        // A new alarm with the same PendingIntent replaces the pending one, so at most one bedtime
        // reminder is pending.
        schedule(context, bedtimeIntent(context), nextTriggerAt(hour, minute, now));
    }

    /**
     * The first hour:minute strictly after [now].
     */
    public final long nextTriggerAt(int hour, int minute, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The test is less-than-or-equal, so a time equal to now also moves a day. At 22:30, hour
        // 22 minute 0 gives 22:00 tomorrow, while 23:00 gives 23:00 today.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    public final void cancelBedtimeReminder(Context context) {
        // This works because getBroadcast with the same intent and request code yields a
        // PendingIntent that matches the scheduled one.
        alarmManager(context).cancel(bedtimeIntent(context));
    }

    public final void scheduleWakeAlarm(Context context, long triggerAt) {
        schedule(context, wakeIntent(context), triggerAt);
    }

    public final void cancelWakeAlarm(Context context) {
        alarmManager(context).cancel(wakeIntent(context));
    }

    private static void schedule(Context context, PendingIntent operation, long triggerAt) {
        AlarmManager alarmManager = alarmManager(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the allow-while-idle
            // variants also fire during Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        }
    }

    private static PendingIntent bedtimeIntent(Context context) {
        Intent intent = new Intent(context, SleepReminderReceiver.class).setAction(ACTION_REMIND);
        // Distinct request codes keep the two PendingIntents apart. From API 31 a mutability flag
        // is required, here FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(context, 20261001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent wakeIntent(Context context) {
        Intent intent = new Intent(context, SleepWakeReceiver.class).setAction(ACTION_WAKE);
        return PendingIntent.getBroadcast(context, 20261002, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
