/*
 * Creates the two notification channels the reminders post to, and answers whether the app may
 * currently notify and may set exact alarms. Both channel creators share one private helper and
 * differ only in id and name resource. The checks read system state on each call, so their results
 * follow any change the user makes in settings.
 */
package o;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.sysalor.rushuisleepbook.R;

/**
 * Notification channels and the permissions the reminders need. Static, so Kotlin calls
 * NotificationPermission.m(ctx) and Java NotificationPermission.INSTANCE.m(ctx).
 */
public final class NotificationPermission {
    public static final NotificationPermission INSTANCE = new NotificationPermission();
    public static final String REMINDER_CHANNEL = "sleep_reminder_v2";
    public static final String WAKE_CHANNEL = "sleep_wake_v1";

    private NotificationPermission() {
    }

    public static void createReminderChannel(Context context) {
        createChannel(context, REMINDER_CHANNEL, R.string.reminder_channel_name);
    }

    public static void createWakeChannel(Context context) {
        createChannel(context, WAKE_CHANNEL, R.string.wake_channel_name);
    }

    /**
     * Notifications are on, and from API 33 POST_NOTIFICATIONS is granted.
     */
    public static boolean isNotificationGranted(Context context) {
        // On API 33 and up, a denied runtime permission settles the answer at once. Otherwise the
        // app-level switch decides, which also covers older versions where no runtime permission
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * From API 31 exact alarms need the user's grant; before that they are always allowed.
     */
    public static boolean isExactAlarmGranted(Context context) {
        // The short circuit keeps canScheduleExactAlarms, which exists only from API 31, from
        // being called on older versions; ReminderAlarms uses the same test to choose exact or
        // inexact alarms.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    // High importance to match the notifications' PRIORITY_HIGH; creating an existing channel again
    // changes nothing. The compat manager skips this below API 26.
    private static void createChannel(Context context, String id, int nameRes) {
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(id, NotificationManagerCompat.IMPORTANCE_HIGH)
                        .setName(context.getString(nameRes))
                        .build());
    }
}
