package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler
import common.AppTheme
import common.ClickTracker
import common.ColorPalette
import common.ConfirmDialog
import common.DateFormatter
import common.NotificationPermission
import common.PageScaffold

@Composable
private fun WakeWindowSettingsContent(
    windowTooShort: Boolean,
    enabledState: MutableState<Boolean>,
    earliestState: MutableState<Int>,
    latestState: MutableState<Int>,
    nextWakeState: MutableState<ReminderScheduler.WakePlan?>,
) {
    // These delegates write back into caller-owned states, so toggles and time edits made here are
    // visible to the caller.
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
        SleepSwitch(enabled) { enabled = !enabled }
    }
    if (enabled) {
        Spacer(Modifier.height(18.dp))
        // Times are minutes of the day; the window must stay longer than 15 minutes.
        WakeTimeRowContent("最早", earliest, { earliest = it }, earliest > 0, latest - earliest > 15)
        Spacer(Modifier.height(10.dp))
        // Both rows use the same gap test, so neither row can narrow the window to 15 minutes or
        // less. With earliest 420 and latest 435 the gap is 15 and the test fails. Latest stays
        // below 1435.
        WakeTimeRowContent("最晚", latest, { latest = it }, latest - earliest > 15, latest < 1435)
        // When this flag is set, the hint replaces the next-wake panel.
        if (windowTooShort) {
            Spacer(Modifier.height(10.dp))
            Text(
                text = "窗口至少要有 15 分钟，否则算不出「睡满整数个周期」",
                color = ColorPalette.hintColor(),
                fontSize = 12.sp,
                lineHeight = 17.sp,
            )
        } else {
            // A null plan shows no panel.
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
                    // The current time is read only when this text composes, so the relative
                    // wording does not refresh by itself and changes only on recomposition.
                    Text(
                        text = DateFormatter.formatRelative(plan.wakeAtMillis, System.currentTimeMillis())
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

@Composable
fun SettingRow(title: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area also takes taps.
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

@Composable
fun SettingsPage(onNavigate: (AppScreen) -> Unit, onLogout: () -> Unit) {
    var showClearConfirm by remember { mutableStateOf(false) }
    PageScaffold {
        SettingRow(title = "清除全部本地数据", onClick = { showClearConfirm = true })
    }
    if (showClearConfirm) {
        ConfirmDialog(
            title = "清除全部本地数据",
            onDismiss = { showClearConfirm = false },
        ) {
            // The dialog flag is cleared before onLogout runs. The clearing itself is left
            // entirely to the caller.
            TextButton(
                onClick = {
                    showClearConfirm = false
                    onLogout()
                },
            ) {
                Text(text = "清除全部本地数据")
            }
        }
    }
}

private fun openAgreementLink(onOpenPage: (url: String, title: String) -> Unit) {
    onOpenPage("https://agreements.example/agreement/APP_ID/user", "用户协议")
}

private fun openPrivacyPolicyLink(onOpenPage: (url: String, title: String) -> Unit) {
    onOpenPage("https://agreements.example/agreement/APP_ID/privacy", "隐私政策")
}

private fun requestNotificationPermission(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 on.
    if (Build.VERSION.SDK_INT >= 33 && !NotificationPermission.isGranted(context)) {
        // The result arrives through the launcher's callback. Below API 33, or when permission is
        // already granted, nothing launches and no callback fires.
        launcher.launch("android.permission.POST_NOTIFICATIONS")
    }
}

private fun trackedClick(onClick: () -> Unit) {
    // The click is recorded before the action runs, so it counts even if onClick throws.
    ClickTracker.recordClick()
    onClick()
}

// Hides the overlay if shown and steps back one page if not on the first.
private fun navigateBack(overlayVisible: MutableState<Boolean>, step: MutableState<Int>) {
    if (overlayVisible.value) {
        overlayVisible.value = false
    }
    // The two checks are independent. One call can both close the overlay and step back. At step 0
    // with no overlay it does nothing, and step never drops below 0 here.
    if (step.value > 0) {
        step.value = step.value - 1
    }
}
