package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner

import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler

import common.ColorPalette
import common.HapticFeedback
import common.HuiPrimaryButton
import common.HuiShape
import common.InfoCard
import common.PageHeader
import common.PageScaffold
import common.ReminderLifecycleObserver

@Composable
private fun ColumnScope.WakeWindowPageContent(
    onBack: () -> Unit,
    enabled: Boolean,
    reminderEnabled: MutableState<Boolean>,
    smartWakeEnabled: MutableState<Boolean>,
    wakeWindowMinutes: MutableState<Int>,
    skipHolidays: MutableState<Boolean>,
) {
    PageHeader("智能唤醒", onBack)
    // weight(1f) fills the height left over, and it needs the ColumnScope receiver.
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(8.dp))
        InfoCard(title = "起床窗口") {
            WakeWindowSettings(enabled, reminderEnabled, smartWakeEnabled, wakeWindowMinutes, skipHolidays)
        }
        Spacer(Modifier.height(14.dp))
        InfoCard(title = "它怎么算的") { WakeWindowExplanation() }
        Spacer(Modifier.height(20.dp))
    }
    // The button sits outside the scrolling column, so it stays visible at the bottom.
    Box(Modifier.padding(horizontal = 20.dp, vertical = 14.dp)) {
        HuiPrimaryButton("完成", onClick = { onBack() })
    }
}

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
        InfoCard(title = "数据说明") { DataNotice() }
        Spacer(Modifier.height(14.dp))
        SettingRow("清除全部本地数据") { openDialog(resetConfirmOpen) }
        Spacer(Modifier.height(24.dp))
    }
}

private fun toggleFlag(state: MutableState<Boolean>) {
    state.value = !state.value
}

/**
 * This overload is picked by its first parameter. The other onDismiss closes the dialog
 * unconditionally.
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

private fun setCounterState(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun DisposableEffectScope.observeReminderLifecycle(
    lifecycleOwner: LifecycleOwner,
    context: Context,
    reminderSettingsState: MutableState<ReminderScheduler.WakeInfo>,
    reminderEnabledState: MutableState<Boolean>,
): DisposableEffectResult {
    // Removing the observer on dispose stops the lifecycle from holding it, and the two states it
    // writes, after this effect leaves composition.
    val observer = ReminderLifecycleObserver(context, reminderSettingsState, reminderEnabledState)
    lifecycleOwner.lifecycle.addObserver(observer)
    return onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

private fun openWakeWindow(
    navigateToSettingsTab: (String) -> Unit,
) {
    navigateToSettingsTab("wake_window")
}

/**
 * The order is feedback, then close the dialog, then navigate, so the dialog is already closed
 * before the page goes back.
 */
private fun onDismiss(
    onBack: () -> Unit,
    dialogOpen: MutableState<Boolean>,
) {
    HapticFeedback.perform()
    dialogOpen.value = false
    onBack()
}

private fun runAction(
    action: () -> Unit,
) {
    action()
}

private fun decreaseByFive(
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
    value: Int,
) {
    // When disabled, onValueChange is not called. Otherwise it gets the value minus five, for
    // example 30 becomes 25, with no lower bound applied here.
    if (enabled) {
        onValueChange(value - 5)
    }
}

private fun selectWakeWindow(
    navigateToSettingsTab: (String) -> Unit,
) {
    navigateToSettingsTab("wake_window")
}

/**
 * The lint suppression is covered by the SDK check below, which keeps the Android 12 action
 * constant from being used on older releases.
 */
@SuppressLint("InlinedApi")
fun requestExactAlarmPermission(context: Context) {
    // The exact-alarm settings screen only exists from Android 12 on
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
    // startActivity throws when no activity handles this action, for example on some vendor
    // builds. runCatching drops that failure, so the request quietly does nothing.
    runCatching {
        // NEW_TASK is required because the Context passed in need not be an Activity. The package
        // URI opens the screen for this app only.
        context.startActivity(
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                .setData(Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

private fun openDialog(
    state: MutableState<Boolean>,
) {
    state.value = true
}

private fun toggleState(state: MutableState<Boolean>) {
    state.value = !state.value
}

@Composable
fun AboutPage(
    onBack: () -> Unit,
    onOpenLink: (String, String) -> Unit,
) {
    PageScaffold {
        AboutPageContent(onBack, onOpenLink)
    }
}

private fun openUserAgreement(
    onOpenLink: (String, String) -> Unit,
) {
    onOpenLink("https://agreement.example/user", "用户协议")
}

@Composable
fun AboutRow(
    text: String,
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(HuiShape.Card)
            .background(ColorPalette.Surface)
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, Modifier.weight(1f), color = ColorPalette.TextPrimary, fontSize = 15.sp)
        Text("›", color = ColorPalette.TextMuted, fontSize = 20.sp)
    }
}
