/*
 * Wraps the notification channels and the bedtime alarm for the reminder page. ensureChannels
 * creates the reminder and wake channels, and scheduleDaily passes the hour and minute on with the
 * current time as the reference.
 */
package com.sysalor.rushuisleepbook.data.reminder

import android.content.Context
import o.NotificationPermission
import o.ReminderAlarms

/** The alarm-style reminder page's access to the notification channels and the bedtime alarm. */
object ReminderNotifications {
    fun ensureChannels(context: Context) {
        NotificationPermission.createReminderChannel(context)
        NotificationPermission.createWakeChannel(context)
    }

    /**
     * Schedules the next bedtime reminder at [hour]:[minute]. The receiver writes its own text and
     * schedules the following day itself, so [repeatDaily] and [text] change nothing here.
     */
    fun scheduleDaily(context: Context, hour: Int, minute: Int, repeatDaily: Boolean, text: String) {
        ReminderAlarms.INSTANCE.scheduleBedtimeReminder(context, hour, minute, System.currentTimeMillis())
    }
}
