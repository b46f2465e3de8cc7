/*
 * Reschedules the sleep reminder after a reboot, including quick-boot actions, after a clock or
 * time-zone change, or after an app update. A null or unlisted action does nothing. Only the
 * reminder is rescheduled here, not the wake alarm.
 */
package com.sysalor.rushuisleepbook.data.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class SleepReminderBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "android.intent.action.QUICKBOOT_POWERON":
                case "com.htc.intent.action.QUICKBOOT_POWERON":
                case "android.intent.action.TIMEZONE_CHANGED":
                case "android.intent.action.TIME_SET":
                case "android.intent.action.BOOT_COMPLETED":
                case "android.intent.action.MY_PACKAGE_REPLACED":
                    ReminderScheduler.INSTANCE.rescheduleReminder(context);
                    break;
            }
        }
    }
}
