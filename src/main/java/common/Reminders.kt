/*
 * Small helpers for the reminder pages: tap and request counters, relative time labels, a view of
 * the stored reminder settings, and a lifecycle observer. ReminderStore reads enabled, hour and
 * minute from SleepStore on every access. Setting enabled writes the switch back together with the
 * current hour, minute and smart-reminder flag. ReminderLifecycleObserver copies fresh values into
 * Compose state on each resume, so a change made while the page was in the background shows once
 * it returns.
 */
package common

import android.content.Context
import android.text.format.DateUtils
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler
import com.sysalor.rushuisleepbook.data.sleep.SleepStore
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Counts the taps and the requests the pages report. */
object ClickTracker {
    private var clicks = 0
    private var requests = 0

    fun recordClick() {
        clicks++
    }

    fun submitRequest() {
        requests++
    }
}

object DateFormatter {
    /** "今天 07:15", "明天 07:15", else the date and time. */
    fun formatRelative(targetMillis: Long, nowMillis: Long): String {
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(targetMillis)
        // Compares local day numbers rather than the raw gap, so 23:50 today against 07:15
        // tomorrow counts as one day even though they are under eight hours apart; past days and
        // days further ahead get the full date.
        return when (dayNumber(targetMillis) - dayNumber(nowMillis)) {
            0L -> "今天 $time"
            1L -> "明天 $time"
            else -> SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(targetMillis)
        }
    }

    /** Local days since the epoch, so 31 December and 1 January lie one day apart. */
    private fun dayNumber(millis: Long): Long = (millis + TimeZone.getDefault().getOffset(millis)) / DateUtils.DAY_IN_MILLIS
}

/**
 * The reminder settings as the alarm-style reminder page sees them: the switch and the time are the
 * ones stored in SleepStore; the permission flags hold what the page last read from the system.
 */
class ReminderStore(
    val repeatDaily: Boolean = true,
    val useNotification: Boolean = true,
    val useAlarm: Boolean = false,
    val soundEnabled: Boolean = true,
) {
    var enabled: Boolean
        get() = SleepStore.INSTANCE.isReminderEnabled()
        set(value) = SleepStore.INSTANCE.saveReminderSettings(value, hour, minute, SleepStore.INSTANCE.isSmartReminder())
    val hour: Int get() = SleepStore.INSTANCE.getReminderHour()
    val minute: Int get() = SleepStore.INSTANCE.getReminderMinute()
    var canPostNotifications = false
    var notificationEnabledBySystem = false
    var canScheduleExactAlarm = false
    var ignoringBatteryOptimization = false
    var autoStartHintDismissed = false
}

/** Re-reads the next wake time and the reminder switch when the page comes back to the front. */
class ReminderLifecycleObserver(
    private val context: Context,
    private val wakeInfo: MutableState<ReminderScheduler.WakeInfo>,
    private val reminderEnabled: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            ReminderScheduler.INSTANCE.nextWakeInfo(context)?.let { wakeInfo.value = it }
            reminderEnabled.value = SleepStore.INSTANCE.isReminderEnabled()
        }
    }
}
