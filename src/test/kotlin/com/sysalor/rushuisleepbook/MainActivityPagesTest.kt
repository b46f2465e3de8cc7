/*
 * Drives MainActivity under Robolectric. Each test seeds SleepStore or SignIn, launches the
 * activity, moves through its Compose pages by tapping visible texts, and then checks what the
 * pages show and what they saved or scheduled. go() enters a page and back() goes through the
 * activity's back dispatcher, so every page is expected to lead back to the page it was opened
 * from. Alarms and started activities are read from Robolectric shadows rather than real system
 * services. Every test must assign scenario before it ends, because tearDown closes it without
 * checking.
 */
package com.sysalor.rushuisleepbook

import account.SignIn
import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.format.DateUtils
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sysalor.rushuisleepbook.data.sleep.SleepStore
import java.util.Calendar
import o.SleepLog
import o.SleepSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Jobs A11-A17: the pages as MainActivity hosts them. */
@RunWith(AndroidJUnit4::class)
class MainActivityPagesTest {
    /**
     * An empty rule launches nothing itself; it finds the Compose content of whatever activity the
     * test starts through ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun tearDown() {
        // SignIn keeps its account in a static field, so signing out here stops a16's signed-in
        // account from leaking into later tests.
        scenario.close()
        SignIn.signOut()
    }

    private fun open() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * performScrollTo is needed for entries that lie below the visible part of the page.
     * onNodeWithText fails when the text matches no node or more than one node.
     */
    private fun go(entry: String) = rule.onNodeWithText(entry).performScrollTo().performClick()

    /**
     * The back press runs on the activity's thread, so the page's registered back handling decides
     * where it goes, as a hardware back press would.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    // The first clickable of the reminder and wake pages after the back arrow is their on/off switch.
    private fun toggleFirstSwitch() = rule.onAllNodes(hasClickAction())[1].performClick()

    /**
     * The tests use last() on this list, meaning the alarm scheduled most recently.
     */
    private fun alarms() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    private fun seedLogs(nights: Int) {
        val now = System.currentTimeMillis()
        // Each log's end is now and its start is one day further back per night. For nights = 2
        // the keys are 2000-01-01 and 2000-01-02, starting 1 and 2 days ago. Keys stay well-formed
        // only up to 9 nights, because the day is written as "0" followed by the number.
        SleepStore.INSTANCE.saveLogs(app, (1..nights).map { SleepLog("2000-01-0$it", now - it * DateUtils.DAY_IN_MILLIS, now) })
    }

    @Test
    fun a11_profileShowsStoreStatsAndItsMenuOpensEachPage() {
        seedLogs(2)
        SleepStore.INSTANCE.addSleepSession(app, SleepSession(System.currentTimeMillis()))
        open()
        rule.onNodeWithText("未登录").assertExists()
        // With one session and two logs seeded, the profile stat is expected to read "1 / 2"; a14
        // expects "0 / 0" once everything is cleared.
        rule.onNodeWithText("1 / 2").assertExists()
        // Each menu entry is paired with a text that only its page shows. The profile title must
        // be back after every back().
        for ((entry, shown) in listOf("设置" to "数据说明", "提醒设置" to "每晚提醒", "智能唤醒" to "起床窗口", "关于" to "这是一个什么应用")) {
            go(entry)
            rule.onNodeWithText(shown).assertExists()
            back()
            rule.onNodeWithText("我的").assertExists()
        }
        go("用户协议")
        // Robolectric only records the start intent and does not open the web page, so the Compose
        // profile stays on screen for the next tap.
        val document = shadowOf(app).nextStartedActivity
        assertEquals(JuheWebViewActivity::class.java.name, document.component!!.className)
        assertEquals("用户协议", document.getStringExtra("extra_title"))
        assertTrue(document.getStringExtra("extra_url")!!.startsWith("https://"))
        go("登录 / 注册")
        // The shown SignIn.signIn only reports whether an account is already set, and none is set
        // here, so the profile must still read as signed out.
        rule.onNodeWithText("未登录").assertExists()
    }

    @Test
    fun tapOnTheBedtimeReminderOpensTheReminderPageOverTheProfile() {
        // The reminder extra opens the reminder page directly. Going back must reach the profile,
        // so the page is stacked over the profile rather than replacing it.
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtra("extra_from_reminder", true))
        rule.onNodeWithText("每晚提醒").assertExists()
        back()
        rule.onNodeWithText("我的").assertExists()
    }

    @Test
    fun a12_reminderSettingsSaveEachChangeAndRescheduleTheAlarm() {
        // Reminder off at 22:30 with smart mode off.
        SleepStore.INSTANCE.saveReminderSettings(false, 22, 30, false)
        open()
        go("提醒设置")
        rule.onNodeWithText("已关闭").assertExists()
        toggleFirstSwitch()
        rule.onNodeWithText("已开启").assertExists()
        assertTrue(SleepStore.INSTANCE.isReminderEnabled())
        // No logs are seeded, so all three nights the suggestion needs are still missing.
        rule.onNodeWithText("还需 3 晚睡眠记录才能计算").assertExists()
        // The first "+" steps the hour and the second steps the minute by 15, so 22:30 becomes
        // 23:45.
        rule.onAllNodesWithText("+")[0].performClick()
        rule.onAllNodesWithText("+")[1].performClick()
        rule.onNodeWithText("23:45").assertExists()
        assertEquals(23, SleepStore.INSTANCE.getReminderHour())
        assertEquals(45, SleepStore.INSTANCE.getReminderMinute())
        // The alarm's trigger is read in the default time zone, the same zone as the hour and
        // minute the page saved.
        val trigger = Calendar.getInstance().apply { timeInMillis = alarms().last().triggerAtTime }
        assertEquals(23, trigger.get(Calendar.HOUR_OF_DAY))
        assertEquals(45, trigger.get(Calendar.MINUTE))
        rule.onNodeWithText("下一次提醒").assertExists()
        rule.onNodeWithText("系统通知").performScrollTo().assertExists()
    }

    @Test
    fun a13_wakeWindowIsSavedScheduledAndShowsTheNextWake() {
        open()
        go("智能唤醒")
        toggleFirstSwitch()
        // Without saved settings, the window start reads 06:30 once it is switched on.
        rule.onNodeWithText("06:30").assertExists()
        rule.onAllNodesWithText("+")[0].performClick()
        rule.onNodeWithText("06:45").assertExists()
        assertTrue(SleepStore.INSTANCE.isWakeWindowEnabled())
        // After one 15-minute step the start is 06:45, which is 6 × 60 + 45 = 405 minutes after
        // midnight.
        assertEquals(405, SleepStore.INSTANCE.getWakeWindowStart())
        rule.onNodeWithText("下次唤醒").assertExists()
        // The next-wake line is expected to end with a count of cycles followed by a closing
        // parenthesis.
        rule.onNodeWithText("个周期）", substring = true).assertExists()
        val trigger = Calendar.getInstance().apply { timeInMillis = alarms().last().triggerAtTime }
        // The trigger is turned into minutes after midnight, e.g. 07:00 gives 420. It must fall
        // between 06:45 and 07:15.
        val minute = trigger.get(Calendar.HOUR_OF_DAY) * 60 + trigger.get(Calendar.MINUTE)
        assertTrue("wake at $minute", minute in 405..435)
    }

    @Test
    fun a14_settingsLeadToBothPagesAndClearAllWipesOnlyAfterConfirm() {
        seedLogs(2)
        // The session start of 1 ms only needs to exist; its value is not checked.
        SleepStore.INSTANCE.addSleepSession(app, SleepSession(1L))
        SleepStore.INSTANCE.saveMixerVolumes(mapOf("rain" to 0.5f))
        SleepStore.INSTANCE.saveReminderSettings(true, 22, 30, false)
        open()
        go("设置")
        rule.onNodeWithText("数据说明").assertExists()
        // From settings, both linked pages are entered and left again; each back() must return to
        // settings so the next go() finds its entry.
        for ((entry, shown) in listOf("提醒设置" to "每晚提醒", "智能唤醒" to "起床窗口")) {
            go(entry)
            rule.onNodeWithText(shown).assertExists()
            back()
        }
        go("清除全部本地数据")
        // Cancelling the confirm dialog must leave the two seeded logs in place.
        rule.onNodeWithText("取消").performClick()
        assertEquals(2, SleepStore.INSTANCE.getLogs(app).size)
        go("清除全部本地数据")
        rule.onNodeWithText("确认清除").performClick()
        assertTrue(SleepStore.INSTANCE.getLogs(app).isEmpty())
        assertTrue(SleepStore.INSTANCE.getSessions(app).isEmpty())
        assertTrue(SleepStore.INSTANCE.getMixerVolumes().isEmpty())
        // Clearing wipes logs, sessions and mixer volumes, but the reminder setting saved above
        // stays on.
        assertTrue(SleepStore.INSTANCE.isReminderEnabled())
        back()
        rule.onNodeWithText("0 / 0").assertExists()
    }

    @Test
    fun a15_aboutShowsTheAppAndOpensTheDocuments() {
        open()
        go("关于")
        rule.onNodeWithText("夜阑入睡时刻册").assertExists()
        // The about page is expected to show the app name and the version text.
        rule.onNodeWithText("版本 1.0.0").assertExists()
        go("隐私政策")
        val document = shadowOf(app).nextStartedActivity
        assertEquals(JuheWebViewActivity::class.java.name, document.component!!.className)
        assertEquals("隐私政策", document.getStringExtra("extra_title"))
        // Going by the expected result, the about page's own back arrow, found by its content
        // description, returns straight to the profile.
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithText("我的").assertExists()
    }

    @Test
    fun a16_signedInAccountIsDeletedAfterConfirmAndSubmit() {
        SignIn.signInForTest("13812345678")
        open()
        // The profile shows the phone number with its middle four digits masked: 13812345678 reads
        // as 138****5678.
        rule.onNodeWithText("用户 138****5678").assertExists()
        go("注销账号")
        // The cancel button must keep the account signed in.
        rule.onNodeWithText("再想想").performClick()
        assertEquals("13812345678", SignIn.account())
        go("注销账号")
        rule.onNodeWithText("确认注销").performClick()
        rule.onNodeWithText("未登录").assertExists()
        // Confirming both signs out and closes the dialog.
        rule.onNodeWithText("确认注销").assertDoesNotExist()
        assertNull(SignIn.account())
    }

    @Test
    fun a17_reminderPageAsksForNotificationsRereadsOnResumeAndOpensExactAlarmSettings() {
        // From here the shadow reports that exact alarms may not be scheduled, which is what makes
        // the page offer the exact-alarm settings link tapped at the end.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        SleepStore.INSTANCE.saveReminderSettings(true, 22, 30, false)
        open()
        go("提醒设置")
        rule.onNodeWithText("未允许，到点不会弹出通知").performScrollTo().assertExists()
        scenario.onActivity {
            // The request is made by the activity, so it is read from the activity's shadow and
            // not from the application's.
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions[0])
        }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Leaving RESUMED for STARTED and coming back runs onResume again. The page is expected to
        // read the permission again then and show it as granted.
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("已允许").assertExists()
        rule.onNodeWithText("去开启").performScrollTo().performClick()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).nextStartedActivity.action)
    }
}
