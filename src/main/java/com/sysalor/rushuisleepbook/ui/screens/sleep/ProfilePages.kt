/*
 * Builds the Compose screens for the profile area of a sleep app: the profile page with a
 * logout-account dialog, general settings with a clear-data confirmation, the smart wake window,
 * two reminder settings pages, two about pages, and native-canvas drawings of a moon badge and
 * animated waves. Each page keeps its editable values in remembered MutableState objects and hands
 * those same objects to child composables, which write to them directly, so an edit in a child
 * recomposes the parent. Reminder and wake settings are sent to the scheduler from LaunchedEffect
 * blocks keyed on those values, and the next trigger is read back afterwards for display.
 * Notification and exact-alarm permission state is read on entry and refreshed through an
 * activity-result launcher and on lifecycle resume. Navigation leaves these screens as route
 * strings or (url, title) pairs passed to caller callbacks, and many small top-level helpers only
 * read, write or flip a state or forward to a callback.
 */
package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Alarm
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material.icons.outlined.Storage
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.sysalor.rushuisleepbook.data.reminder.ReminderNotifications
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler
import com.sysalor.rushuisleepbook.data.sleep.SleepStore
import common.AppTexts
import common.AppTheme
import common.ClickTracker
import common.ColorPalette
import common.ColorPalette.TextMuted
import common.ColorPalette.TextSecondary
import common.ColorPalette.accent
import common.ColorPalette.accentLight
import common.ColorPalette.destructiveText
import common.ColorPalette.textHint
import common.ColorPalette.textPrimary
import common.ColorPalette.textSecondary
import common.DateFormatter
import common.HapticFeedback
import common.PageHeader
import common.PageScaffold
import common.PanelDialog
import common.PrimaryButton
import common.ReminderLifecycleObserver
import common.ReminderStore
import common.ScreenTitle
import common.SecondaryButton
import common.ThemeColors
import common.abbreviate
import kotlin.math.PI
import kotlin.math.sin
import o.KnowledgeStore
import o.NotificationPermission
import o.ReminderAlarms
import o.StatItem
import o.StepButton
import o.TimeOfDay
import o.timeOf
import support.SectionCard

/**
 * Shows the wake window's on/off switch and, when it is on, the earliest and latest steppers
 * followed by either a too-short warning or the next planned wake. The four state parameters are
 * the caller's own MutableState objects, used through delegated properties, so every tap here
 * writes straight into WakeWindowPage's state and restarts its scheduling effect. windowTooShort
 * is not derived here; the caller computes it from the same two values.
 */
@Composable
private fun WakeWindowSettings(
    windowTooShort: Boolean,
    enabledState: MutableState<Boolean>,
    earliestState: MutableState<Int>,
    latestState: MutableState<Int>,
    nextWakeState: MutableState<ReminderScheduler.WakeInfo?>,
) {
    var enabled by enabledState
    var earliest by earliestState
    var latest by latestState
    val nextWake by nextWakeState
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = if (enabled) "已开启" else "已关闭",
                color = if (enabled) ColorPalette.accentColor() else ColorPalette.subtleTextColor(),
                fontSize = 15.sp,
            )
        }
        // Flipping the switch only changes enabledState; the scheduler is updated later by
        // WakeWindowPage's LaunchedEffect, which has this value as a key.
        SleepSwitch(enabled) { enabled = !enabled }
    }
    if (enabled) {
        Spacer(Modifier.height(18.dp))
        // Times are minutes of the day; the window must stay longer than 15 minutes.
        WakeTimeRowContent("最早", earliest, { earliest = it }, earliest > 0, latest - earliest > 15)
        Spacer(Modifier.height(10.dp))
        // Latest can step down only while the gap exceeds 15 and step up only while it is below
        // 1435 (23:55). With both values on the 15-minute grid, stepping stops at a gap of exactly
        // 15.
        WakeTimeRowContent("最晚", latest, { latest = it }, latest - earliest > 15, latest < 1435)
        // When the window is too short, the next-wake row is not composed at all, even if nextWake
        // still holds a plan from an earlier window.
        if (windowTooShort) {
            Spacer(Modifier.height(10.dp))
            Text(
                text = "窗口至少要有 15 分钟，否则算不出「睡满整数个周期」",
                color = ColorPalette.hintColor(),
                fontSize = 12.sp,
                lineHeight = 17.sp,
            )
        } else {
            // nextWake stays null until the caller's effect has run and the scheduler returned a
            // plan, so this row can be absent right after the page opens or whenever no plan
            // exists.
            nextWake?.let { plan ->
                Spacer(Modifier.height(14.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(AppTheme.innerCardShape())
                        .background(ColorPalette.panelBackground())
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "下次唤醒", color = ColorPalette.subtleTextColor(), fontSize = 12.sp)
                    Spacer(Modifier.weight(1f))
                    // The relative text is computed against the clock at composition time, so it
                    // changes only when this row recomposes, not as time passes; the cycle count
                    // is appended from the same plan.
                    Text(
                        text = DateFormatter.formatRelative(plan.triggerAt, System.currentTimeMillis())
                            + "（睡满 " + plan.cycles + " 个周期）",
                        color = ColorPalette.emphasisColor(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Full-width menu row with a title and a trailing chevron. clickable comes before padding in the
 * chain, so the padded area is part of the tap target.
 */
@Composable
fun SettingRow(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.settingShape())
            .background(ColorPalette.rowBackground())
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, modifier = Modifier.weight(1f), color = ColorPalette.titleColor(), fontSize = 15.sp)
        Text(text = "›", color = ColorPalette.arrowColor(), fontSize = 20.sp)
    }
}

/**
 * clearConfirm is created here and shared: the page body's last row sets it to true, and the
 * dialog body's buttons and onDismiss set it back to false. Whether the dialog is shown depends on
 * that one state only, so confirm, cancel and dismiss all close it the same way.
 */
@Composable
fun SettingsPage(onBack: () -> Unit, onNavigate: (String) -> Unit, onClearData: () -> Unit) {
    val clearConfirm = remember { mutableStateOf(false) }
    var showClearConfirm by clearConfirm
    PageScaffold {
        SettingsPageContent(onBack, onNavigate, clearConfirm)
    }
    // The dialog is composed only while the flag is true and sits outside PageScaffold, not inside
    // the scrolling content.
    if (showClearConfirm) {
        PanelDialog(
            title = "清除全部本地数据",
            onDismiss = { showClearConfirm = false },
        ) {
            // The clearing itself is left entirely to the caller.
            ClearDataDialogBody(onClearData, clearConfirm)
        }
    }
}

/**
 * Passes a fixed address and its title to the caller; opening the page is left to onOpenPage.
 */
private fun openAgreementLink(onOpenPage: (url: String, title: String) -> Unit) {
    onOpenPage("https://agreements.example/agreement/APP_ID/user", "用户协议")
}

/**
 * Same pattern as openAgreementLink, for the privacy policy entry of the profile page.
 */
private fun openPrivacyPolicyLink(onOpenPage: (url: String, title: String) -> Unit) {
    onOpenPage("https://agreements.example/agreement/APP_ID/privacy", "隐私政策")
}

/**
 * Launches the system prompt only when the permission is a runtime one and not yet granted. The
 * grant result goes to the callback the launcher was registered with, not back to this function.
 */
private fun requestNotificationPermission(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationPermission.isNotificationGranted(context)) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/**
 * Records the click before running the action, so the record is made even when onClick throws.
 */
private fun trackedClick(onClick: () -> Unit) {
    ClickTracker.recordClick()
    onClick()
}

// Hides the overlay if shown and steps back one page if not on the first.
private fun navigateBack(overlayVisible: MutableState<Boolean>, step: MutableState<Int>) {
    // Both checks run on the same call: with the overlay shown and step at 2, one call hides the
    // overlay and moves to step 1. step stops at 0 and never goes negative.
    if (overlayVisible.value) {
        overlayVisible.value = false
    }
    if (step.value > 0) {
        step.value = step.value - 1
    }
}

/**
 * Same effect as setBooleanValue. Writing a different value recomposes every composable that read
 * the state; writing an equal value does not.
 */
internal fun setEnabledFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Shared setter used by the toggle, advance-hour, permission-refresh, enable-reminder and
 * logout-dialog helpers.
 */
internal fun setBooleanValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Plain read; calling it during composition subscribes the caller to later changes.
 */
private fun getBooleanState(state: MutableState<Boolean>): Boolean = state.value

/**
 * Same read as getBooleanState, used by WakeWindowPage for the enabled flag.
 */
private fun getSleepEnabledState(state: MutableState<Boolean>): Boolean = state.value

/**
 * Flips by reading and then writing, e.g. false becomes true.
 */
private fun toggleOption(state: MutableState<Boolean>) {
    setBooleanValue(state, !getBooleanState(state))
}

// Turns the option off and moves the hour forward, up to 23.
private fun advanceHour(enabledState: MutableState<Boolean>, hourState: MutableState<Int>) {
    // With enabled true and hour 22, one call gives false and 23; a second call leaves 23
    // unchanged, and the flag is cleared even when the hour can no longer move.
    if (getBooleanState(enabledState)) {
        setBooleanValue(enabledState, false)
    }
    if (readHourValue(hourState) < 23) {
        writeHourValue(hourState, readHourValue(hourState) + 1)
    }
}

/**
 * Acts only on ON_RESUME and ignores every other lifecycle event, so coming back from the system
 * settings screen re-reads both grants into the page's state.
 */
private fun refreshPermissionState(
    context: Context,
    notificationGranted: MutableState<Boolean>,
    exactAlarmGranted: MutableState<Boolean>,
    owner: LifecycleOwner,
    event: Lifecycle.Event
) {
    if (event == Lifecycle.Event.ON_RESUME) {
        setBooleanValue(notificationGranted, NotificationPermission.isNotificationGranted(context))
        setBooleanValue(exactAlarmGranted, NotificationPermission.isExactAlarmGranted(context))
    }
}

/**
 * Emits the "reminder" route, the same string that openReminder and the profile page use.
 */
private fun openReminderSettings(navigate: (String) -> Unit) {
    navigate("reminder")
}

/**
 * Three equal-width stats. The article count is read from KnowledgeStore on every recomposition,
 * while the other two counts come from the caller.
 */
@Composable
private fun SleepStatsRow(routineCount: Int, recordCount: Int) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        StatItem(routineCount.toString(), "次睡前流程", Modifier.weight(1f))
        StatItem(recordCount.toString(), "晚睡眠记录", Modifier.weight(1f))
        StatItem(
            KnowledgeStore.articles().size.toString(),
            "篇知识文章",
            Modifier.weight(1f)
        )
    }
}

/**
 * Custom switch: the 46×26 dp track holds a 20 dp thumb with 3 dp side padding, aligned to the end
 * when checked, which leaves (26 − 20) / 2 = 3 dp above and below as well. A click only calls
 * onClick; the caller owns and flips the state.
 */
@Composable
private fun SleepSwitch(checked: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(46.dp, 26.dp)
            .clip(AppTheme.pillShape())
            .background(if (checked) ColorPalette.accent() else ColorPalette.trackOff())
            .clickable { onClick() },
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Box(
            Modifier
                .padding(horizontal = 3.dp)
                .size(20.dp)
                .clip(CircleShape)
                .background(if (checked) ColorPalette.thumbOn() else ColorPalette.thumbOff())
        )
    }
}

/**
 * Title, minus step, HH:mm text and plus step. Steps are 15 minutes and are dropped silently when
 * their guard is false, so the buttons stay visible but do nothing. Minutes are split by 60, e.g.
 * 390 shows as 06:30.
 */
@Composable
private fun WakeTimeRowContent(
    title: String,
    minutes: Int,
    onChange: (Int) -> Unit,
    canDecrease: Boolean,
    canIncrease: Boolean
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = ColorPalette.textColor(), fontSize = 14.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            StepButton("−") { if (canDecrease) onChange(minutes - 15) }
            Text(
                text = String.format("%02d:%02d", minutes / 60, minutes % 60),
                Modifier.padding(horizontal = 14.dp),
                color = ColorPalette.accent(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            StepButton("+") { if (canIncrease) onChange(minutes + 15) }
        }
    }
}

/**
 * Loads enabled, start and end once from SleepStore into remembered state and keeps an empty
 * WakeInfo slot until the first schedule. tooNarrow is recomputed from the current start and end
 * on every recomposition, so it follows each step at once.
 */
@Composable
fun WakeWindowPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val enabledState = remember { mutableStateOf(SleepStore.INSTANCE.isWakeWindowEnabled()) }
    val startState = remember { mutableStateOf(SleepStore.INSTANCE.getWakeWindowStart()) }
    val endState = remember { mutableStateOf(SleepStore.INSTANCE.getWakeWindowEnd()) }
    val wakeInfoState = remember { mutableStateOf<ReminderScheduler.WakeInfo?>(null) }
    // Reschedules the wake reminder whenever the window settings change.
    LaunchedEffect(
        getSleepEnabledState(enabledState),
        readMinuteValue(startState),
        readMinuteValue(endState)
    ) {
        // The three values are the effect's keys, so any toggle or step cancels a running block
        // and starts a new one. updateWakeWindow runs before nextWakeInfo so the plan read back
        // matches the new window; the scheduler receives the call even when enabled is false.
        ReminderScheduler.INSTANCE.updateWakeWindow(
            context,
            getSleepEnabledState(enabledState),
            readMinuteValue(startState),
            readMinuteValue(endState)
        )
        // The plan is stored in the shared slot, which WakeWindowSettings reads to show the
        // next-wake row.
        setWakeInfo(wakeInfoState, ReminderScheduler.INSTANCE.nextWakeInfo(context))
    }
    // True when the window is shorter than 15 minutes.
    val tooNarrow = readMinuteValue(endState) - readMinuteValue(startState) < 15
    PageScaffold {
        WakeWindowContent(onBack, tooNarrow, enabledState, startState, endState, wakeInfoState)
    }
}

/**
 * Header, a weighted scrolling column with the settings card and the explanation, then the "完成"
 * button fixed below the scroll area. The button only calls onBack and performs no saving of its
 * own; values reached the scheduler through WakeWindowPage's effect as they changed.
 */
@Composable
private fun ColumnScope.WakeWindowContent(
    onBack: () -> Unit,
    windowTooShort: Boolean,
    enabled: MutableState<Boolean>,
    start: MutableState<Int>,
    end: MutableState<Int>,
    wakeInfo: MutableState<ReminderScheduler.WakeInfo?>,
) {
    PageHeader("智能唤醒", onBack)
    // weight(1f) gives the scroll column all leftover height, which keeps the button at the bottom
    // of the page.
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(8.dp))
        SectionCard(title = "起床窗口") {
            WakeWindowSettings(windowTooShort, enabled, start, end, wakeInfo)
        }
        Spacer(Modifier.height(14.dp))
        SectionCard(title = "它怎么算的") { WakeWindowExplanation() }
        Spacer(Modifier.height(20.dp))
    }
    Box(Modifier.padding(horizontal = 20.dp, vertical = 14.dp)) {
        PrimaryButton("完成", onClick = { onBack() })
    }
}

/**
 * Static explanatory text; it describes the wake calculation but computes nothing.
 */
@Composable
private fun WakeWindowExplanation() {
    Text(
        "睡眠由一个个约 90 分钟的周期组成，在周期之间醒来最轻松。入睡时刻取最近一条睡眠记录，" +
            "没有记录时按起床窗口末尾往前推 8 小时估算；闹钟定在窗口里睡满整数个周期的那一刻。",
        color = ColorPalette.textSecondary(),
        fontSize = 13.sp,
        lineHeight = 19.sp,
    )
}

/**
 * Two navigation rows emit "reminder_settings" and "wake_window", followed by the data notice card
 * and the clear-data row, which only sets resetConfirmOpen to true; the dialog itself is composed
 * by SettingsPage.
 */
@Composable
private fun ColumnScope.SettingsPageContent(
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    resetConfirmOpen: MutableState<Boolean>,
) {
    PageHeader("设置", onBack)
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(8.dp))
        SettingRow("提醒设置") { onNavigate("reminder_settings") }
        SettingRow("智能唤醒") { openWakeWindow(onNavigate) }
        Spacer(Modifier.height(14.dp))
        SectionCard(title = "数据说明") { DataNotice() }
        Spacer(Modifier.height(14.dp))
        SettingRow("清除全部本地数据") { openDialog(resetConfirmOpen) }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Static notice shown inside the settings page's data card.
 */
@Composable
private fun DataNotice() {
    Text(
        "睡眠日志、流程记录、咖啡因记录与混音设置只保存在这台手机上，不会上传。清除后无法恢复。",
        color = ColorPalette.textSecondary(),
        fontSize = 13.sp,
        lineHeight = 19.sp,
    )
}

/**
 * Same behaviour as toggleState and toggleOption.
 */
private fun toggleFlag(state: MutableState<Boolean>) {
    state.value = !state.value
}

/**
 * Overload taking the submitting flag. A dismiss request made while submitting is dropped, not
 * queued, so it has to be requested again once the flag is false.
 */
private fun onDismiss(
    clearDataSubmitting: MutableState<Boolean>,
    dialogOpen: MutableState<Boolean>,
) {
    // The dialog stays open while the clearing is still running
    if (!clearDataSubmitting.value) {
        dialogOpen.value = false
    }
}

/**
 * Plain setter for an Int state.
 */
private fun setCounterState(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

/**
 * Has to be called inside a DisposableEffect block, since it needs that scope to build onDispose.
 * It registers a ReminderLifecycleObserver on the owner's lifecycle, and the returned result
 * removes that same observer when the effect leaves composition or its keys change; without the
 * removal the lifecycle would keep holding the observer and the context and state it was given.
 */
private fun DisposableEffectScope.observeReminderLifecycle(
    lifecycleOwner: LifecycleOwner,
    context: Context,
    wakeInfoState: MutableState<ReminderScheduler.WakeInfo>,
    reminderEnabledState: MutableState<Boolean>,
): DisposableEffectResult {
    val observer = ReminderLifecycleObserver(context, wakeInfoState, reminderEnabledState)
    lifecycleOwner.lifecycle.addObserver(observer)
    return onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

/**
 * Emits "wake_window", the same route as selectWakeWindow and the settings page row.
 */
private fun openWakeWindow(
    navigate: (String) -> Unit,
) {
    navigate("wake_window")
}

/**
 * Overload with navigation: haptic first, then the dialog flag is cleared, then onBack, so the
 * flag is already false when the caller navigates.
 */
private fun onDismiss(
    onBack: () -> Unit,
    dialogOpen: MutableState<Boolean>,
) {
    HapticFeedback.perform()
    dialogOpen.value = false
    onBack()
}

/**
 * Subtracts 5 only when enabled and applies no lower bound, e.g. 3 becomes −2.
 */
private fun decreaseByFive(
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
    value: Int,
) {
    if (enabled) {
        onValueChange(value - 5)
    }
}

/**
 * Same route string as openWakeWindow.
 */
private fun selectWakeWindow(
    navigate: (String) -> Unit,
) {
    navigate("wake_window")
}

/**
 * Opens the system screen where the user allows exact alarms for this app, picked by the package:
 * URI. FLAG_ACTIVITY_NEW_TASK is required because the context need not be an Activity, and
 * runCatching drops any failure to start, so the caller gets no result either way. The lint
 * suppression covers the constant from API 31, which the early return guards.
 */
@SuppressLint("InlinedApi")
fun requestExactAlarmPermission(context: Context) {
    // The exact-alarm settings screen only exists from Android 12 on
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
    runCatching {
        context.startActivity(
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                .setData(Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

/**
 * Sets the flag to true; used by the clear-data row to show the confirmation dialog.
 */
private fun openDialog(
    state: MutableState<Boolean>,
) {
    state.value = true
}

/**
 * Flips the flag, e.g. true becomes false.
 */
private fun toggleState(state: MutableState<Boolean>) {
    state.value = !state.value
}

/**
 * Overload that takes an onOpenLink callback; the call site's arguments pick between this and the
 * onBack-only AboutPage. This one renders AboutPageContent inside the scaffold.
 */
@Composable
fun AboutPage(
    onBack: () -> Unit,
    onOpenLink: (String, String) -> Unit,
) {
    PageScaffold {
        AboutPageContent(onBack, onOpenLink)
    }
}

/**
 * Passes a fixed address and title to the caller; AboutPageContent's agreement row uses it.
 */
private fun openUserAgreement(
    onOpenLink: (String, String) -> Unit,
) {
    onOpenLink("https://agreement.example/user", "用户协议")
}

/**
 * Same row shape as SettingRow but with fixed palette constants and the card shape; the padded
 * area is part of the tap target.
 */
@Composable
fun AboutRow(
    text: String,
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(AppTheme.cardShape())
            .background(ColorPalette.Surface)
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, Modifier.weight(1f), color = ColorPalette.TextPrimary, fontSize = 15.sp)
        Text("›", color = ColorPalette.TextMuted, fontSize = 20.sp)
    }
}

// ============================================================================
//  月相标识
// ============================================================================
@Composable
fun MoonMark() {
    // Draws a 64 dp moon badge on the native canvas: a faint base disc, a bright disc shifted
    // right by litFraction × 2r, a DST_IN ellipse that keeps only what lies inside it, and finally
    // an outline ring. saveLayer gives DST_IN its own offscreen buffer, so the mask affects only
    // these shapes and not anything already drawn behind the canvas.
    Canvas(modifier = Modifier.size(64.dp)) {
        drawIntoCanvas { canvas ->
            val litFraction = 0.84f
            val nc = canvas.nativeCanvas
            val w = size.width
            val h = size.height
            val cx = w / 2f
            val cy = h / 2f
            // r is 40% of the shorter side. For a 100 px square, r = 40 and the bright disc's
            // centre lies 0.84 × 2 × 40 = 67.2 px right of centre, so the bright disc spans cx +
            // 27.2 to cx + 107.2 and only its left part up to cx + 40 is kept.
            val r  = (minOf(w, h) * 0.8f) / 2f

            val nativePaint = Paint().apply { isAntiAlias = true }
            nc.saveLayer(0f, 0f, w, h, nativePaint)

            // 黯淡底圆
            nativePaint.color = 0x33FFF3C8
            nc.drawCircle(cx, cy, r, nativePaint)

            if (litFraction > 0.01f) {
                val px = litFraction * 2f * r
                val ra = r
                // The ellipse has half-width r and half-height r × litFraction × 2 (67.2 for r =
                // 40), floored at 0.1 so a tiny fraction still yields a valid oval. At 0.84 it is
                // taller than the base disc, so it trims the bright disc only at ±r horizontally.
                val rb = (r * litFraction * 2f).coerceAtLeast(0.1f)

                val ell = android.graphics.Path().apply {
                    addOval(android.graphics.RectF(cx - ra, cy - rb, cx + ra, cy + rb), android.graphics.Path.Direction.CW)
                }
                // 亮面圆心向右偏移
                nativePaint.color = 0xFFFFF2C6.toInt()
                nc.drawCircle(cx + px, cy, r, nativePaint)

                // DST_IN: 只保留椭圆内的部分
                nativePaint.blendMode = BlendMode.DST_IN
                nativePaint.color     = 0xFFFFFFFF.toInt()
                nc.drawPath(ell, nativePaint)
            }

            // The blend mode is reset so the ring is drawn normally, and the same paint is
            // switched to a stroke inline with width 8% of r.
            nativePaint.blendMode = BlendMode.SRC_OVER
            nc.drawCircle(cx, cy, r, nativePaint.apply { style = Paint.Style.STROKE; strokeWidth = r * 0.08f; color = 0x99FFF3C8.toInt() })
            // restore composites the layer onto the canvas; it must pair with the earlier
            // saveLayer.
            nc.restore()
        }
    }
}

// ============================================================================
//  提醒设置页
// ============================================================================
@Composable
fun ReminderSettingsPage(
    store: ReminderStore,
    onBack: () -> Unit,
) {
    // Variant of the reminder page backed by a ReminderStore: each option starts from the store's
    // value in remembered state, and the main switch writes to both the local state and
    // store.enabled.
    val ctx = LocalContext.current

    val reminderEnabled = remember { mutableStateOf(store.enabled) }
    val reminderHour = remember { mutableStateOf(store.hour) }
    val reminderMinute = remember { mutableStateOf(store.minute) }
    val repeatDaily = remember { mutableStateOf(store.repeatDaily) }
    val useNotification = remember { mutableStateOf(store.useNotification) }
    val useAlarm = remember { mutableStateOf(store.useAlarm) }
    val soundEnabled = remember { mutableStateOf(store.soundEnabled) }

    // Recomputes four permission facts into the store. Each check short-circuits to true below the
    // API level where it applies: notifications below 33, exact alarms below 31, battery
    // optimisation below 23. It also sets autoStartHintDismissed to true on every call. As a local
    // function it captures ctx and store, and both the launcher result and the start-up effect
    // call it.
    fun refreshPermissions() {
        store.canPostNotifications = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        store.notificationEnabledBySystem = NotificationManagerCompat.from(ctx).areNotificationsEnabled()
        store.canScheduleExactAlarm = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
        store.ignoringBatteryOptimization = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            (ctx.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(ctx.packageName)
        store.autoStartHintDismissed = true
    }

    // The granted boolean from the result is ignored; refreshPermissions re-reads every permission
    // instead.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        refreshPermissions()
    }

    // Runs once per entry into composition. Notification channels are ensured first, then a daily
    // alarm is scheduled only when alarm mode and the reminder are both on, and permissions are
    // refreshed last.
    LaunchedEffect(Unit) {
        ReminderNotifications.ensureChannels(ctx)
        if (useAlarm.value && reminderEnabled.value) {
            ReminderNotifications.scheduleDaily(ctx, reminderHour.value, reminderMinute.value, repeatDaily.value, "快去记录睡眠吧")
        }
        refreshPermissions()
    }

    PageScaffold {
        PageHeader("提醒设置", onBack)
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(8.dp))
            SectionCard(title = "每晚提醒") {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("开启提醒", color = ThemeColors.textPrimary(), fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // Writes local state, which drives the sections below, and store.enabled in
                    // the same callback.
                    Switch(
                        checked = reminderEnabled.value,
                        onCheckedChange = {
                            reminderEnabled.value = it
                            store.enabled = it
                        },
                    )
                }
                // The time is shown read-only; this page has no steppers for it.
                if (reminderEnabled.value) {
                    Text(
                        "%02d:%02d".format(reminderHour.value, reminderMinute.value),
                        color = ThemeColors.accent(),
                        fontSize = 14.sp,
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // 只有开启提醒时才显示提醒方式
            if (reminderEnabled.value) {
                SectionCard(title = "提醒方式") {
                    // The two cards behave as a radio pair: each onClick sets its own flag and
                    // clears the other, so after any tap exactly one is selected, even though both
                    // start from separate store values.
                    ReminderOptionCard(
                        selected = useNotification.value,
                        title = "通知",
                        badge = "推荐",
                        leadingIcon = Icons.Outlined.Notifications,
                        subtitle = "到点推送一条通知",
                        onClick = {
                            useNotification.value = true
                            useAlarm.value = false
                        },
                    )
                    ReminderOptionCard(
                        selected = useAlarm.value,
                        title = "闹钟",
                        badge = "准时",
                        leadingIcon = Icons.Outlined.Alarm,
                        subtitle = "到点以闹钟方式提醒",
                        onClick = {
                            useAlarm.value = true
                            useNotification.value = false
                        },
                    )
                    // ok is computed during composition from checkSelfPermission, which is not
                    // Compose state, so a new grant shows here only when something else recomposes
                    // this section. Below API 33 ok is always true and the button is hidden, so
                    // the launch happens only where the permission exists.
                    PermissionRow(
                        label = "通知权限",
                        ok = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) ==
                                PackageManager.PERMISSION_GRANTED,
                        okText = "已开启",
                        badText = "未开启，可能收不到提醒",
                        onClick = { permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                    )
                }
                Spacer(Modifier.height(14.dp))
            }
            // Static text describing the reminder.
            SectionCard(title = "提醒怎么工作") {
                AppTexts.BodySecondary(text = "到点后会按你选择的方式提醒你记录睡眠")
            }
            Spacer(Modifier.height(20.dp))
        }
        // Only calls onBack; values were already written as they changed.
        Box(Modifier.padding(horizontal = 20.dp, vertical = 14.dp)) {
            PrimaryButton("完成", onClick = { onBack() })
        }
    }
}

// ============================================================================
//  关于页
// ============================================================================
@Composable
fun AboutPage(
    onBack: () -> Unit,
) {
    // The onBack-only overload: a centred card with the moon badge and name, a card of three
    // icon-and-text lines, and a version caption, all inside TitledPage with no subtitle.
    TitledPage(title = "关于春与梦影", subtitle = null, onBack = onBack) {
        Column(Modifier.padding(20.dp).fillMaxWidth().verticalScroll(rememberScrollState())) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(AppTheme.shape)
                    .background(ThemeColors.surface())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 月相标识
                MoonMark()
                Text("春与梦影", color = ThemeColors.textPrimary(), fontSize = 16.sp)
                Text("· 5 月 22 日启程", color = ThemeColors.textSecondary(), fontSize = 11.sp, letterSpacing = 0.5.sp)
            }
            Spacer(Modifier.height(14.dp))
            Column(
                Modifier.fillMaxWidth().clip(AppTheme.shape).background(ThemeColors.surface()).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // Each pair becomes one row with the same 16 dp accent icon, so adding a pair adds
                // a row.
                val rows = listOf(
                    Icons.Outlined.Storage to "数据全部存于本机，从不上传",
                    Icons.Outlined.Security to "无账号、无广告、不采集任何用户信息",
                    Icons.Outlined.WifiOff to "无网络权限，离线可用",
                )
                for ((icon, txt) in rows) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Icon(icon, null, tint = ThemeColors.accent(), modifier = Modifier.size(16.dp))
                        AppTexts.BodySecondary(text = txt)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            AppTexts.Caption(text = "春与梦影 v1.0 · 本地优先 · 离线持久", color = ThemeColors.textHint(), modifier = Modifier.padding(horizontal = 4.dp))
        }
    }
}

/**
 * Header, then a caption only when subtitle is non-null, then the caller's content, in that order.
 */
@Composable
private fun TitledPage(title: String, subtitle: String?, onBack: () -> Unit, content: @Composable () -> Unit) {
    PageScaffold {
        PageHeader(title, onBack)
        subtitle?.let { AppTexts.Caption(text = it, modifier = Modifier.padding(horizontal = 20.dp)) }
        content()
    }
}

// ============================================================================
//  通用原子
// ============================================================================
@Composable
private fun FieldGroup(content: @Composable ColumnScope.() -> Unit) {
    // Surface-coloured rounded column with 16/12 dp padding and 12 dp between children; CardGroup
    // below differs only in 12 dp padding all round and 8 dp spacing.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(AppTheme.shape)
            .background(ThemeColors.surface())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) { content() }
}

@Composable
private fun CardGroup(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(AppTheme.shape)
            .background(ThemeColors.surface())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}

/**
 * Selectable option row: background and ring colour follow selected, and the 10 dp inner dot is
 * composed only when selected, giving a radio-button look. The whole row is the click target, and
 * the card never changes selected itself; the caller does.
 */
@Composable
private fun ReminderOptionCard(
    selected: Boolean,
    title: String,
    badge: String,
    leadingIcon: ImageVector,
    subtitle: String,
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(AppTheme.shape)
            .background(if (selected) ThemeColors.accentLight() else ThemeColors.surfaceAlt())
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(
            modifier = Modifier
                .size(20.dp)
                .border(
                    width = 2.dp,
                    color = if (selected) ThemeColors.accent() else ThemeColors.textHint(),
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(ThemeColors.accent()),
                )
            }
        }
        Icon(leadingIcon, null, tint = ThemeColors.accent(), modifier = Modifier.size(14.dp))
        Column {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(title, color = ThemeColors.textPrimary(), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                // The 999 dp corner radius makes the badge a full pill at any text width.
                Text(
                    badge,
                    color = ThemeColors.onPrimary(),
                    fontSize = 9.sp,
                    modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(ThemeColors.accent()).padding(horizontal = 5.dp, vertical = 1.dp),
                )
            }
            Text(subtitle, color = ThemeColors.textSecondary(), fontSize = 10.sp)
        }
    }
}

/**
 * Status row: the text switches between okText and badText, and the "去开启" button is composed only
 * when ok is false, so a granted permission leaves no action to tap.
 */
@Composable
fun PermissionRow(
    label: String,
    ok: Boolean,
    okText: String,
    badText: String,
    onClick: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label, color = ThemeColors.textPrimary(), fontSize = 14.sp)
            Spacer(Modifier.height(3.dp))
            Text(
                if (ok) okText else badText,
                color = if (ok) ThemeColors.accent() else ThemeColors.textSecondary(),
                fontSize = 11.sp,
                lineHeight = 16.sp,
            )
        }
        if (!ok) {
            Box(
                Modifier.clip(AppTheme.shape).background(ThemeColors.surface())
                    .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
            ) {
                Text("去开启", color = ThemeColors.onPrimary(), fontSize = 12.sp)
            }
        }
    }
}

/**
 * Colours are picked by primary; height is fixed at 48 dp while width comes from the caller's
 * modifier.
 */
@Composable
private fun ActionButton(text: String, primary: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val bg = if (primary) ThemeColors.accent() else ThemeColors.surfaceAlt()
    val fg = if (primary) ThemeColors.onPrimary() else ThemeColors.textPrimary()
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(shape)
            .background(bg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = fg, fontWeight = FontWeight.Bold, fontSize = 13.5.sp)
    }
}

/**
 * Secondary-coloured full-width label text.
 */
@Composable private fun labelRow(text: String) = Text(text, color = ThemeColors.textSecondary(), fontSize = 12.sp, modifier = Modifier.fillMaxWidth())

/**
 * Shared field look: full width, rounded clip, alt surface, then inner padding, in that order so
 * the background fills the clipped shape and the padding sits inside it.
 */
@Composable
private fun Modifier.field(filled: Boolean) = this
    .fillMaxWidth()
    .clip(AppTheme.shape)
    .background(ThemeColors.surfaceAlt())
    .padding(horizontal = 12.dp, vertical = 10.dp)

/**
 * Container colour is the same focused or not; only border, label and the cursor's accent reflect
 * focus.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = ThemeColors.surfaceAlt(),
    unfocusedContainerColor = ThemeColors.surfaceAlt(),
    focusedBorderColor = ThemeColors.accent(),
    unfocusedBorderColor = ThemeColors.border(),
    focusedTextColor = ThemeColors.textPrimary(),
    unfocusedTextColor = ThemeColors.textPrimary(),
    focusedLabelColor = ThemeColors.accent(),
    unfocusedLabelColor = ThemeColors.textSecondary(),
    cursorColor = ThemeColors.accent(),
)

/**
 * The phase runs linearly from 0 to 2π over 5800 ms and restarts, matching the sine period, so the
 * restart has no visible jump. Reading .value here makes this composable recompose on every
 * animation frame.
 */
@Composable
private fun SleepWaveHero(quality: Float, modifier: Modifier) {
    val phase = rememberInfiniteTransition(label = "waves").animateFloat(
        initialValue = 0f,
        targetValue = 2f * PI.toFloat(),
        animationSpec = infiniteRepeatable(animation = tween(5800, easing = LinearEasing), repeatMode = RepeatMode.Restart),
        label = "phase",
    ).value
    Canvas(modifier = modifier) {
        drawIntoCanvas { canvas ->
            val native = canvas.nativeCanvas
            val paint = Paint().apply { isAntiAlias = true }
            // Diagonal gradient from top-left to bottom-right with three stops, drawn once as a
            // rounded rect with 24 dp corners; the shader is then cleared so the wave strokes use
            // solid colours.
            paint.shader = LinearGradient(
                0f,
                0f,
                size.width,
                size.height,
                intArrayOf(0xFF5B8DB8.toInt(), 0xFF9F8FD0.toInt(), 0xFFD45D79.toInt()),
                floatArrayOf(0f, 0.45f, 1f),
                Shader.TileMode.CLAMP,
            )
            native.drawRoundRect(0f, 0f, size.width, size.height, 24.dp.toPx(), 24.dp.toPx(), paint)
            paint.shader = null
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            // x maps to 1.8 full sine cycles across the width, shifted by phase plus the layer's
            // offset; at x = width / 2 with phase and offset 0 the angle is 0.9 × 2π.
            fun waveY(base: Float, amp: Float, offset: Float, x: Float): Float =
                base + sin((x / size.width) * 2f * PI.toFloat() * 1.8f + phase + offset) * amp
            // Each Triple destructures as (vertical position as a fraction of height, phase offset
            // in radians, stroke width in dp paired with an ARGB colour).
            listOf(
                Triple(0.30f, 0.040f, 1.2f to 0xCCF3E8C8.toInt()),
                Triple(0.45f, 0.046f, 2.4f to 0xBBFBE7CA.toInt()),
                Triple(0.60f, 0.051f, 3.6f to 0xAAB9D7FF.toInt()),
                Triple(0.75f, 0.056f, 4.8f to 0x99DCCBFF.toInt()),
            ).forEach { (layer, offset, style) ->
                val amp = (0.014f + 0.045f * quality.toDouble() * (1.4f + layer)).toFloat() * size.height
                val base = size.height * layer
                // The polyline is sampled every 6 px from x = 0; the last vertex is the largest
                // multiple of 6 not above the width, e.g. 354 on a 359 px canvas.
                val path = android.graphics.Path().apply {
                    moveTo(0f, waveY(base, amp, offset, 0f))
                    var i = 6
                    while (i <= size.width.toInt()) {
                        lineTo(i.toFloat(), waveY(base, amp, offset, i.toFloat()))
                        i += 6
                    }
                }
                paint.strokeWidth = style.first.dp.toPx()
                paint.color = style.second
                native.drawPath(path, paint)
            }
        }
    }
}

/**
 * Current wall-clock time in milliseconds.
 */
private fun nowMs(): Long = System.currentTimeMillis()

// ---- 原生 Canvas 月相 ----
internal fun MoonCanvasDraw(): DrawScope.() -> Unit = {
    drawIntoCanvas { canvas ->
        val nc = canvas.nativeCanvas
        // The lambda reads size from whatever DrawScope runs it, so one returned value can draw at
        // any canvas size.
        val w = size.width
        val h = size.height
        val cx = w / 2
        val cy = h / 2
        // The shorter side is capped at 80 before × 0.8 / 2, so r is at most 32 px: a 200×120
        // canvas gives 32, a 60×60 one gives 24.
        val r = (minOf(w, h).coerceAtMost(80f) * 0.8f) / 2f

        // 离屏层用于 DST_IN 裁切
        val paint = Paint().apply { isAntiAlias = true }
        // Offscreen layer for the same reason as MoonMark: DST_IN must mask only the moon's own
        // pixels.
        nc.saveLayer(0f, 0f, w, h, paint)

        // 1) 绘制阴影底圆(黯淡)
        paint.color = 0x2FFFF3C8
        nc.drawCircle(cx, cy, r, paint)

        // 2) 在右侧画照亮部分, 偏移 lit*2r
        val lit = MOON_LIT_FRACTION
        // lit comes from MOON_LIT_FRACTION, 0.93, so with the current constant this branch is
        // taken on every draw.
        if (lit > 0.01) {
            // For r = 32 the offset is 59.52; the bright disc spans cx + 27.52 to cx + 91.52, and
            // the circular mask keeps only cx + 27.52 to cx + 32, a thin sliver on the right.
            val distance = lit * (2 * r)
            paint.color = 0xFFFFF2C6.toInt()
            nc.drawCircle(cx + distance, cy, r, paint)
            // DST_IN: 只保留月球圆内的部分
            paint.blendMode = BlendMode.DST_IN
            paint.color = 0xFFFFFFFF.toInt()
            // The oval is inscribed in the moon's bounding square, so the mask is the moon circle
            // itself, unlike MoonMark's taller ellipse.
            nc.drawOval(android.graphics.RectF(cx - r, cy - r, cx + r, cy + r), paint)
        }

        // 3) 描边
        paint.blendMode = BlendMode.SRC_OVER
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = r * 0.08f
        paint.color = 0x99FFF3C8.toInt()
        nc.drawCircle(cx, cy, r, paint)
        nc.restore()
    }
}


/**
 * Lit fraction read by MoonCanvasDraw in this file; MoonMark uses its own local value.
 */
internal const val MOON_LIT_FRACTION = 0.93f

// Reminder settings body: on/off switch, automatic bedtime option,
// hour/minute steppers and the next scheduled trigger.
@Composable
private fun ColumnScope.ReminderSettingsContent(
    recommended: TimeOfDay?,
    reminderEnabled: MutableState<Boolean>,
    recordedNights: Int,
    smartEnabled: MutableState<Boolean>,
    hour: MutableState<Int>,
    minute: MutableState<Int>,
    nextReminderMillis: MutableState<Long?>
) {
    // The main switch writes reminderEnabled, a key of the caller's LaunchedEffect, so toggling it
    // reschedules and refreshes the next-reminder row.
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = if (reminderEnabled.value) "已开启" else "已关闭",
                color = if (reminderEnabled.value) ColorPalette.accent() else ColorPalette.muted(),
                fontSize = 15.sp
            )
        }
        SleepSwitch(
            checked = reminderEnabled.value,
            onClick = { reminderEnabled.value = !reminderEnabled.value }
        )
    }
    if (reminderEnabled.value) {
        Spacer(modifier = Modifier.height(18.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "按我的作息自动定时刻",
                    color = ColorPalette.primaryText(),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(3.dp))
                // The hint depends only on whether a recommendation exists: 1 recorded night shows
                // 3 − 1 = 2 more needed, while 3 or more nights without a recommendation still
                // show 1 because of the floor.
                val hint = if (recommended != null) {
                    "近 7 晚平均入睡时刻往前推 30 分钟"
                } else {
                    "还需 ${(3 - recordedNights).coerceAtLeast(1)} 晚睡眠记录才能计算"
                }
                Text(
                    text = hint,
                    color = ColorPalette.secondaryText(),
                    fontSize = 11.sp,
                    lineHeight = 16.sp
                )
            }
            SleepSwitch(
                checked = smartEnabled.value,
                onClick = { smartEnabled.value = !smartEnabled.value }
            )
        }
        // The recommendation line needs both smart mode and a recommendation; with smart on and
        // none available, everything below falls back to the manual time.
        if (smartEnabled.value && recommended != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "按你的作息推荐 %02d:%02d 熄灯".format(
                    recommended.hour,
                    recommended.minute
                ),
                color = ColorPalette.titleText(),
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.height(18.dp))
        // The shown time prefers the recommendation under the same condition; otherwise the stored
        // hour and minute are combined.
        val displayed = if (smartEnabled.value && recommended != null) {
            recommended
        } else {
            timeOf(hour.value, minute.value)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (smartEnabled.value && recommended != null) {
                    "推荐时刻"
                } else {
                    "提醒时间"
                },
                modifier = Modifier.weight(1f),
                color = ColorPalette.primaryText(),
                fontSize = 14.sp
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each hour step switches smart mode off and wraps, e.g. 0 gives (−1 + 24) % 24 =
                // 23. The step starts from the stored manual hour, not from a recommendation that
                // was on screen: recommended 22:30 with stored 23:00 shows 22:00 after one tap.
                StepButton(
                    text = "−",
                    onClick = {
                        smartEnabled.value = false
                        hour.value = (hour.value - 1 + 24) % 24
                    }
                )
                Text(
                    text = "%02d:%02d".format(displayed.hour, displayed.minute),
                    modifier = Modifier.padding(horizontal = 14.dp),
                    color = ColorPalette.titleText(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // Wraps upward, e.g. 23 gives (23 + 1) % 24 = 0.
                StepButton(
                    text = "+",
                    onClick = {
                        smartEnabled.value = false
                        hour.value = (hour.value + 1) % 24
                    }
                )
            }
        }
        // With an active recommendation the minute steppers are replaced by a hint that the hour
        // steppers switch back to manual.
        if (smartEnabled.value && recommended != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "点「−／＋」会切回手动设置",
                color = ColorPalette.secondaryText(),
                fontSize = 11.sp
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // 0 wraps to 45 and other values drop by 15, e.g. 30 becomes 15. Unlike the hour
                // steppers, these leave smartEnabled as it is.
                StepButton(
                    text = "−",
                    onClick = {
                        minute.value = if (minute.value == 0) (60 - 15) else (minute.value - 15)
                    }
                )
                Text(
                    text = "分钟 ±15",
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = ColorPalette.secondaryText(),
                    fontSize = 11.sp
                )
                // 45 gives 60 % 60 = 0 with no carry into the hour, so 23:45 becomes 23:00.
                StepButton(
                    text = "+",
                    onClick = {
                        minute.value = (minute.value + 15) % 60
                    }
                )
            }
        }
        // Filled by the caller's effect after each update and null while the reminder is off,
        // which hides this row.
        nextReminderMillis.value?.let { nextTrigger ->
            Spacer(modifier = Modifier.height(14.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppTheme.cardShape())
                    .background(ColorPalette.cardBackground())
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "下一次提醒",
                    color = ColorPalette.muted(),
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = DateFormatter.formatRelative(nextTrigger, System.currentTimeMillis()),
                    color = ColorPalette.titleText(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Wrapper that builds the masked name and hosts the logout-account dialog, then calls the other
 * ProfilePage overload by position for the page body. The two overloads differ only in their
 * parameter lists.
 */
@Composable
fun ProfilePage(
    loggedIn: Boolean,
    nickname: String,
    sleepCount: Int,
    recordCount: Int,
    onNavigate: (String) -> Unit,
    onOpenDocument: (String, String) -> Unit,
    onLogoutClick: () -> Unit
) {
    // Dialog visibility flag; the inner page sets it to true from its "注销账号" text.
    val logoutDialog = remember { mutableStateOf(false) }
    var showLogoutDialog by logoutDialog
    // Only the first 3 and last 4 characters of the account are shown
    val displayName = if (loggedIn && !nickname.isBlank()) {
        "用户 " + nickname.take(3) + "****" + nickname.takeLast(4)
    } else {
        ""
    }

    // The masked name goes into the inner page's nickname slot, so the inner page shows and
    // abbreviates it rather than the raw nickname. "abcdefghij" becomes "用户 abc****ghij"; with
    // fewer than 7 characters the ends overlap, e.g. "abcde" gives "用户 abc****bcde"; logged out or
    // blank gives an empty string.
    PageScaffold {
        // The page body below sets logoutDialog when "注销账号" is tapped.
        ProfilePage(loggedIn, onNavigate, onOpenDocument, onLogoutClick, displayName, sleepCount, recordCount, logoutDialog)
    }
    if (showLogoutDialog) {
        // submitting is remembered inside the if, so it is dropped when the dialog leaves
        // composition and starts false each time the dialog reopens.
        var submitting by remember { mutableStateOf(false) }
        // Dismiss requests are ignored while the request is running, keeping the dialog up until
        // the effect closes it.
        PanelDialog(title = "注销账号", onDismiss = { if (!submitting) showLogoutDialog = false }) {
            Text("注销后账号数据将被清除，本机的睡眠记录不受影响（它们只存在这台手机上）。此操作不可恢复。", color = TextSecondary, fontSize = 13.sp, lineHeight = 19.sp)
            Spacer(Modifier.height(16.dp))
            if (submitting) {
                Text("正在提交注销请求…", color = TextMuted, fontSize = 13.sp)
            } else {
                PrimaryButton("确认注销") { submitting = true }
                Spacer(Modifier.height(10.dp))
                SecondaryButton("再想想") { showLogoutDialog = false }
            }
        }
        // Keyed on submitting: confirming sets it true, this effect then submits, calls
        // onLogoutClick and closes the dialog, in that order. Closing removes this whole block,
        // which also discards submitting.
        LaunchedEffect(submitting) {
            if (submitting) {
                ClickTracker.submitRequest()
                onLogoutClick()
                showLogoutDialog = false
            }
        }
    }
}

/**
 * Overload backed by SleepStore and ReminderScheduler: settings load once from the store, go to
 * the scheduler on every change, and the page shows the next reminder time and live permission
 * rows.
 */
@Composable
fun ReminderSettingsPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val enabledState = remember { mutableStateOf(SleepStore.INSTANCE.isReminderEnabled()) }
    val smartState = remember { mutableStateOf(SleepStore.INSTANCE.isSmartReminder()) }
    val hourState = remember { mutableStateOf(SleepStore.INSTANCE.getReminderHour()) }
    val minuteState = remember { mutableStateOf(SleepStore.INSTANCE.getReminderMinute()) }
    val nextBedtimeState = remember { mutableStateOf<Long?>(null) }
    val notificationsState = remember { mutableStateOf(NotificationPermission.isNotificationGranted(context)) }
    val exactAlarmState = remember { mutableStateOf(NotificationPermission.isExactAlarmGranted(context)) }
    val enabled by enabledState
    var nextBedtime by nextBedtimeState
    var notificationsGranted by notificationsState
    // The suggestion and the count of recent nights are read once, when the page opens.
    val recommended = remember { ReminderScheduler.INSTANCE.suggestBedtime(context)?.let { (h, m) -> timeOf(h, m) } }
    // Counts what the scheduler returns when given 7; the count feeds the "还需 N 晚" hint and is not
    // refreshed while the page stays open.
    val recordedNights = remember { ReminderScheduler.INSTANCE.recentBedtimeMinutes(context, 7).size }
    // Only the notification state is updated from the result; the exact-alarm state changes
    // through the resume observer.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        notificationsGranted = NotificationPermission.isNotificationGranted(context)
    }

    // Runs on first composition and again whenever any of the four settings changes. Settings are
    // applied before the reminder time is read, so the next bedtime reflects the new values.
    LaunchedEffect(enabled, smartState.value, hourState.value, minuteState.value) {
        ReminderScheduler.INSTANCE.updateReminder(context, enabled, hourState.value, minuteState.value, smartState.value)
        val nowMillis = System.currentTimeMillis()
        // When enabled, the scheduler's effective hour and minute, which need not be the manual
        // values, are turned into a timestamp relative to now; when disabled the row is cleared.
        nextBedtime = if (enabled) {
            ReminderScheduler.INSTANCE.getEffectiveReminderTime(context).let { (h, m) -> ReminderAlarms.INSTANCE.nextTriggerAt(h, m, nowMillis) }
        } else {
            null
        }
    }

    // Keyed on enabled only, so on API 33+ the prompt appears each time the reminder turns on
    // while the permission is missing, including on page entry with the reminder already on.
    LaunchedEffect(enabled) {
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationPermission.isNotificationGranted(context)) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Permissions may change in system settings, so re-read them when the page resumes
    DisposableEffect(lifecycleOwner) {
        // LifecycleRegistry delivers the events up to the current state to a newly added observer,
        // so registering while resumed also triggers a refresh at once, not only on later resumes.
        val observer = LifecycleEventObserver { owner, event ->
            refreshPermissionState(context, notificationsState, exactAlarmState, owner, event)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed when the page leaves composition or the lifecycle owner changes.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    PageScaffold {
        PageHeader("提醒设置", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)) {
            Spacer(Modifier.height(8.dp))
            SectionCard(title = "每晚提醒") {
                ReminderSettingsContent(recommended, enabledState, recordedNights, smartState, hourState, minuteState, nextBedtimeState)
            }
            Spacer(Modifier.height(14.dp))
            SectionCard(title = "权限") {
                ReminderPermissionCard(context, permissionLauncher, notificationsState, exactAlarmState)
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * Confirm runs onConfirm before clearing the flag, so the caller's clearing starts while the
 * dialog is still composed; cancel only closes.
 */
@Composable
private fun ColumnScope.ClearDataDialogBody(
    onConfirm: () -> Unit,
    showDialog: MutableState<Boolean>
) {
    Text(
        "将删除本机上的全部睡眠日志、流程记录、咖啡因记录与混音设置，且不可恢复。账号本身不受影响。",
        color = TextSecondary,
        fontSize = 13.sp,
        lineHeight = 19.sp
    )
    Spacer(Modifier.height(16.dp))
    PrimaryButton("确认清除") {
        onConfirm()
        showDialog.value = false
    }
    Spacer(Modifier.height(10.dp))
    SecondaryButton("取消") { showDialog.value = false }
}

/**
 * Plain read of an hour state; used by advanceHour and getHourState.
 */
fun readHourValue(state: MutableState<Int>): Int = state.value

// Crescent: the outer arc of the moon circle, then back along an offset circle that cuts it.
fun DrawScope.drawCrescentMoon() {
    // For a 100 px square the moon radius is 0.42 × 100 = 42 px.
    val radius = size.minDimension * 0.42f
    val centerX = size.width / 2f
    val centerY = size.height / 2f
    val moon = Rect(Offset(centerX, centerY), radius)
    // The cutting circle sits 0.45r right of centre with radius 0.95r, i.e. 18.9 px and 39.9 px in
    // that example.
    val cut = Rect(Offset(centerX + 0.45f * radius, centerY), radius * 0.95f)
    val crescent: Path = Path().apply {
        // forceMoveTo true starts a new contour at the arc's start instead of joining a line from
        // the origin; Compose angles run clockwise from the positive x axis, and this sweep ends
        // at 70.6 + 218.8 = 289.4°.
        arcTo(moon, 70.6f, 218.8f, true)
        // forceMoveTo false joins from the previous end with a straight line; the negative sweep
        // runs counterclockwise from 262.9° to 262.9 − 165.8 = 97.1°, and close() joins back to
        // the first point.
        arcTo(cut, 262.9f, -165.8f, false)
        close()
    }
    drawPath(
        path = crescent,
        color = ColorPalette.moon(),
    )
}

/**
 * Plain setter for the hour state.
 */
fun writeHourValue(state: MutableState<Int>, value: Int) {
    state.value = value
}

/**
 * Invokes the callback directly with nothing added.
 */
fun runCallback(callback: () -> Unit) {
    callback()
}

/**
 * Plain read of a minute state; used by the wake page and the minute step helpers.
 */
fun readMinuteValue(state: MutableState<Int>): Int = state.value

/**
 * About body: header, then a centred scroll column with the moon badge, name, version, intro card
 * and two document rows.
 */
@Composable
fun ColumnScope.AboutPageContent(
    onBack: () -> Unit,
    onOpenDocument: (String, String) -> Unit,
) {
    PageHeader("关于", onBack)
    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(32.dp))
        MoonMark()
        Spacer(Modifier.height(14.dp))
        Text(
            text = "夜阑入睡时刻册",
            color = ColorPalette.textPrimary(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "版本 1.0.0",
            color = ColorPalette.textSecondary(),
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "京ICP备00000000号-1",
            color = ColorPalette.textSecondary(),
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(28.dp))
        SectionCard(
            modifier = Modifier.fillMaxWidth(),
            title = "这是一个什么应用",
        ) {
            AboutIntroText()
        }
        Spacer(Modifier.height(14.dp))
        // remember keyed on onOpenDocument keeps the same lambda while the callback is unchanged,
        // so AboutRow receives a stable onClick across recompositions.
        val openAgreement = remember(onOpenDocument) { { openUserAgreement(onOpenDocument) } }
        AboutRow("用户协议", openAgreement)
        val openPrivacy = remember(onOpenDocument) { { openPrivacyPolicy(onOpenDocument) } }
        AboutRow("隐私政策", openPrivacy)
        Spacer(Modifier.height(28.dp))
    }
}

/**
 * Static intro text for the about page.
 */
@Composable
private fun AboutIntroText() {
    Text(
        "记下每晚几点睡、几点醒，按你近 7 晚的作息在睡前提醒你熄灯，并在起床窗口里挑一个睡满整数个周期的时刻叫醒你。",
        color = ColorPalette.textSecondary(),
        fontSize = 13.sp,
        lineHeight = 19.sp,
    )
}

/**
 * Plain setter for the minute state.
 */
fun writeMinuteValue(state: MutableState<Int>, value: Int) {
    state.value = value
}

/**
 * Sets the flag to true through the shared setter.
 */
fun enableReminderFlag(state: MutableState<Boolean>) {
    setBooleanValue(state, true)
}

/**
 * Plain read of the wake-plan slot; null means no plan.
 */
fun readWakeInfo(state: MutableState<ReminderScheduler.WakeInfo?>): ReminderScheduler.WakeInfo? = state.value

/**
 * Permission card: a notification row always, an exact-alarm row only on API 31+, then a note
 * about device-specific settings. Both row states are the page's MutableStates, refreshed by the
 * launcher result and the resume observer.
 */
@Composable
fun ColumnScope.ReminderPermissionCard(
    context: Context,
    notificationLauncher: ManagedActivityResultLauncher<String, Boolean>,
    notificationsGranted: MutableState<Boolean>,
    exactOk: MutableState<Boolean>,
) {
    // Read during composition, so the row follows later writes to the state.
    val systemNotificationsOn = getBooleanState(notificationsGranted)
    // The request lambda is remembered per context and launcher, so the row keeps one stable
    // onClick.
    val requestNotifications = remember(context, notificationLauncher) {
        { requestNotificationPermission(context, notificationLauncher) }
    }
    PermissionRow(
        label = "系统通知",
        ok = systemNotificationsOn,
        okText = "已允许",
        badText = "未允许，到点不会弹出通知",
        onClick = requestNotifications,
    )

    // Before API 31 exact alarms need no user grant, so the row is not shown there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        Spacer(Modifier.height(12.dp))
        val exactEnabled = getBooleanState(exactOk)
        val requestExact = remember(context) { { openExactAlarmSettings(context) } }
        PermissionRow(
            label = "准时响铃",
            ok = exactEnabled,
            okText = "已允许",
            badText = "系统省电策略可能让它晚几分钟",
            onClick = requestExact,
        )
    }

    Spacer(Modifier.height(14.dp))
    // Static advice about background-start and battery settings on some devices; it checks
    // nothing.
    Text(
        text = "部分机型（小米 / 华为 / OPPO 等）还需要在系统设置里允许本应用「自启动」，或把省电策略设为「无限制」，提醒才会完全准时。",
        color = ColorPalette.textSecondary(),
        fontSize = 11.sp,
        lineHeight = 17.sp,
    )
}

/**
 * Stores the plan or null; written by WakeWindowPage's effect after each update.
 */
fun setWakeInfo(
    state: MutableState<ReminderScheduler.WakeInfo?>,
    value: ReminderScheduler.WakeInfo?,
) {
    state.value = value
}

/**
 * Forwards to requestExactAlarmPermission with no extra logic.
 */
fun openExactAlarmSettings(context: Context) {
    requestExactAlarmPermission(context)
}

/**
 * Emits the "settings" route.
 */
fun openSettings(navigate: (String) -> Unit) {
    navigate("settings")
}

/**
 * Sets the logout dialog flag through the shared setter.
 */
fun updateLogoutDialogOpen(state: MutableState<Boolean>, open: Boolean) {
    setBooleanValue(state, open)
}

/**
 * Invokes the action directly.
 */
fun runAction(action: () -> Unit) {
    action()
}

/**
 * Reads the submitting flag.
 */
fun logoutSubmitting(state: MutableState<Boolean>): Boolean = getBooleanState(state)

/**
 * Emits the "reminder" route, like openReminderSettings.
 */
fun openReminder(navigate: (String) -> Unit) {
    navigate("reminder")
}

/**
 * Invokes the handler directly.
 */
fun runHandler(handler: () -> Unit) {
    handler()
}

/**
 * Reads the reminder flag.
 */
fun reminderEnabled(state: MutableState<Boolean>): Boolean = getBooleanState(state)

/**
 * Passes a fixed privacy-policy address and title to the caller; used by AboutPageContent.
 */
fun openPrivacyPolicy(onOpenDocument: (String, String) -> Unit) {
    onOpenDocument("https://app.example/agreement/CTkHML7cHfY/privacy", "隐私政策")
}

/**
 * Adds 15 with wrap, e.g. 45 becomes 0, without carrying into the hour.
 */
fun incrementMinute(state: MutableState<Int>) {
    writeMinuteValue(state, (readMinuteValue(state) + 15) % 60)
}

/**
 * Reads an option flag.
 */
fun optionEnabled(state: MutableState<Boolean>): Boolean = getBooleanState(state)

/**
 * Adds 5 only when enabled and applies no upper bound.
 */
fun stepByFive(enabled: Boolean, onChange: (Int) -> Unit, value: Int) {
    if (enabled) {
        onChange(value + 5)
    }
}

/**
 * Reads the hour through readHourValue.
 */
fun getHourState(state: MutableState<Int>): Int = readHourValue(state)

/**
 * Subtracts 15 when at least 15, otherwise jumps to 45, e.g. 20 becomes 5 and 10 becomes 45.
 */
fun decrementMinute(state: MutableState<Int>) {
    writeMinuteValue(state, if (readMinuteValue(state) >= 15) readMinuteValue(state) - 15 else 45)
}

/*
 * Part of the profile screen's composables: the scrollable profile page with
 * the user header, the login or logout block and the settings menu entries.
 */
@Composable
fun ProfilePage(
    isLoggedIn: Boolean,
    onNavigate: (String) -> Unit,
    onOpenDocument: (String, String) -> Unit,
    onLogoutClick: () -> Unit,
    nickname: String,
    sleepCount: Int,
    recordCount: Int,
    logoutDialog: MutableState<Boolean>,
    modifier: Modifier = Modifier
) {
    // The title stays above a weighted scroll column, so only the column beneath it scrolls.
    Column(modifier = modifier.fillMaxSize()) {
        ScreenTitle("我的")
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(8.dp))

            // User info card
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(accentLight()),
                    contentAlignment = Alignment.Center,
                ) {
                    // Logged in, the avatar shows abbreviate applied to the passed nickname with
                    // 3; logged out it shows a fixed character.
                    Text(if (isLoggedIn) abbreviate(nickname, 3) else "睡", color = accent(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f)) {
                    if (isLoggedIn) {
                        Text(nickname, color = textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(3.dp))
                        Text("已登录", color = textSecondary(), fontSize = 12.sp)
                    } else {
                        Text("未登录", color = textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(3.dp))
                        Text("登录后可在多设备同步账号，睡眠数据始终只存本机", color = textHint(), fontSize = 12.sp)
                    }
                }
            }

            // Login button (when logged out)
            if (!isLoggedIn) {
                Spacer(Modifier.height(14.dp))
                // Logged-out users get a login button that emits the "login" route.
                PrimaryButton("登录 / 注册", onClick = { onNavigate("login") })
            }

            Spacer(Modifier.height(16.dp))
            SectionCard(title = "我的数据") {
                // Both numbers are shown raw with no unit, e.g. 12 sessions and 96 records reads
                // "12 / 96".
                Text("$sleepCount / $recordCount")
            }

            Spacer(Modifier.height(16.dp))
            // Menu rows emit the routes "settings", "reminder", "smart_wake" and "about"; the
            // caller's navigation maps them to screens.
            SettingRow("设置") { onNavigate("settings") }
            SettingRow("提醒设置") { onNavigate("reminder") }
            SettingRow("智能唤醒") { onNavigate("smart_wake") }
            SettingRow("关于") { onNavigate("about") }
            // Documents go through onOpenDocument as (url, title) rather than as a route.
            SettingRow("用户协议") { openAgreementLink(onOpenDocument) }
            SettingRow("隐私政策") { openPrivacyPolicyLink(onOpenDocument) }

            if (isLoggedIn) {
                Spacer(Modifier.height(16.dp))
                // "退出登录" calls onLogoutClick directly with no confirmation, while "注销账号" only sets
                // logoutDialog; the wrapper's dialog, on confirm, also ends in onLogoutClick.
                SecondaryButton("退出登录", onClick = { onLogoutClick() })
                Spacer(Modifier.height(10.dp))
                Text("注销账号", modifier = Modifier.clickable { logoutDialog.value = true }.padding(vertical = 8.dp), color = destructiveText(), fontSize = 13.sp)
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Reads a Boolean state through getBooleanState.
 */
fun readStateValue(state: MutableState<Boolean>) = getBooleanState(state)
