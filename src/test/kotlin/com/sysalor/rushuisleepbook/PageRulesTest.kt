/*
 * Checks the rules behind the reminder and wake pages by driving MainActivity under Robolectric.
 * Settings are seeded straight into SleepStore, the page is opened from the profile, and its
 * steppers are tapped by label and position. Each test then checks the shown time, the stored
 * values and, where it matters, the alarm recorded by the AlarmManager shadow. The test that pins
 * the SDK level checks that no notification permission is requested below API 33.
 */
package com.sysalor.rushuisleepbook

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sysalor.rushuisleepbook.data.sleep.SleepStore
import java.util.Calendar
import o.DateKeys
import o.SleepLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules the reminder and wake pages rest on: steps, limits, the narrow window, the suggestion, API levels. */
@RunWith(AndroidJUnit4::class)
class PageRulesTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * This class never signs in, so closing the activity is the only cleanup.
     */
    @After
    fun tearDown() = scenario.close()

    private fun openPage(entry: String) {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(entry).performScrollTo().performClick()
    }

    /**
     * Index 0 is the first stepper (window start or reminder hour) and index 1 the second (window
     * end or reminder minute). The label must match the button text exactly.
     */
    private fun step(label: String, index: Int) = rule.onAllNodesWithText(label)[index].performClick()

    private fun alarms() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @Test
    fun wakeWindowStepsStopAtMidnightAndAtA15MinuteWindow() {
        // A 15-minute window starting at midnight puts both limits at once: the start can't go
        // lower and the window can't shrink.
        SleepStore.INSTANCE.saveWakeWindow(true, 0, 15)
        openPage("智能唤醒")
        step("−", 0) // earliest is already 00:00
        step("+", 0) // the window would become 0 minutes
        // Lowering the end would also leave a 0-minute window, so it stays at 00:15.
        step("−", 1)
        rule.onNodeWithText("00:00").assertExists()
        rule.onNodeWithText("00:15").assertExists()
        step("+", 1)
        rule.onNodeWithText("00:30").assertExists()
        assertEquals(0, SleepStore.INSTANCE.getWakeWindowStart())
        assertEquals(30, SleepStore.INSTANCE.getWakeWindowEnd())
    }

    @Test
    fun windowUnder15MinutesShowsTheHintInsteadOfAWakeTimeAndSchedulesNothing() {
        // Saving directly through the store gives a 5-minute window (07:00 to 07:05), which the
        // 15-minute steps could never produce.
        SleepStore.INSTANCE.saveWakeWindow(true, 420, 425)
        openPage("智能唤醒")
        rule.onNodeWithText("窗口至少要有 15 分钟，否则算不出「睡满整数个周期」").assertExists()
        rule.onNodeWithText("下次唤醒").assertDoesNotExist()
        assertTrue(alarms().isEmpty())
    }

    @Test
    fun reminderStepsWrapWithinTheirUnitAndSwitchSmartModeOff() {
        SleepStore.INSTANCE.saveReminderSettings(true, 23, 45, true)
        openPage("提醒设置")
        // The hour goes from 23 to 0 and the minute from 45 to 0, each wrapping on its own without
        // carrying into the other, so 23:45 becomes 00:00 rather than 00:45 of the next hour.
        step("+", 0)
        step("+", 1)
        rule.onNodeWithText("00:00").assertExists()
        // Going below 0 minutes gives 45 and takes nothing from the hour.
        step("−", 1)
        rule.onNodeWithText("00:45").assertExists()
        assertEquals(0, SleepStore.INSTANCE.getReminderHour())
        assertEquals(45, SleepStore.INSTANCE.getReminderMinute())
        // Changing the time by hand turns smart mode off.
        assertFalse(SleepStore.INSTANCE.isSmartReminder())
    }

    @Test
    fun smartReminderTakesTheSuggestionOnceThreeRecentNightsAreLogged() {
        val logs = (1..3).map { days ->
            val bedtime = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -days)
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 30)
            }.timeInMillis
            SleepLog(DateKeys.INSTANCE.daysAgo(days), bedtime, bedtime)
        }
        SleepStore.INSTANCE.saveLogs(app, logs)
        // Smart mode is on and the stored 21:15 should be ignored in favour of the suggestion.
        SleepStore.INSTANCE.saveReminderSettings(true, 21, 15, true)
        openPage("提醒设置")
        // Three bedtimes of 23:30 are expected to give a suggestion of 23:00, and the alarm is
        // scheduled for that time instead of the stored one.
        rule.onNodeWithText("按你的作息推荐 23:00 熄灯").assertExists()
        rule.onNodeWithText("推荐时刻").assertExists()
        val trigger = Calendar.getInstance().apply { timeInMillis = alarms().last().triggerAtTime }
        assertEquals(23, trigger.get(Calendar.HOUR_OF_DAY))
        assertEquals(0, trigger.get(Calendar.MINUTE))
    }

    @Test
    @Config(sdk = [32])
    fun belowApi33NotificationsNeedNoRequest() {
        SleepStore.INSTANCE.saveReminderSettings(true, 22, 30, false)
        openPage("提醒设置")
        rule.onNodeWithText("系统通知").performScrollTo().assertExists()
        scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
    }
}
