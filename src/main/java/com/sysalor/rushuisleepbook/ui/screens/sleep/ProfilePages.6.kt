package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler
import com.sysalor.rushuisleepbook.data.sleep.SleepStore
import common.ClickTracker
import common.NotificationPermission
import common.PanelActionButton
import common.PanelDialog
import common.PanelSecondaryButton
import common.ProfilePanel
import common.ReminderTimes
import common.TextMuted
import common.TextSecondary

@Composable
fun ProfilePage(
    loggedIn: Boolean,
    nickname: String,
    sleepCount: Int,
    recordCount: Int,
    onNavigate: (String) -> Unit,
    onPrivacyClick: (String, String) -> Unit,
    onLogoutClick: () -> Unit
) {
    var showLogoutDialog by remember { mutableStateOf(false) }
    // Only the first 3 and last 4 characters of the account are shown
    val displayName = if (loggedIn && !nickname.isBlank()) {
        "用户 " + nickname.take(3) + "****" + nickname.takeLast(4)
    } else {
        ""
    }

    ProfilePanel {
        ProfileHeaderContent(
            loggedIn = loggedIn,
            displayName = displayName,
            sleepCount = sleepCount,
            recordCount = recordCount,
            onNavigate = onNavigate,
            onPrivacyClick = onPrivacyClick,
            onLogoutClick = onLogoutClick,
            onShowLogoutDialog = { showLogoutDialog = true }
        )
    }
    if (showLogoutDialog) {
        // Remembered inside the if block, so it leaves composition with the dialog and starts as
        // false each time the dialog is reopened.
        var submitting by remember { mutableStateOf(false) }
        // Dismissal is ignored while submitting: hiding the dialog would drop the LaunchedEffect
        // below from composition and cancel the request partway.
        PanelDialog(title = "注销账号", onDismiss = { if (!submitting) showLogoutDialog = false }) {
            Text("注销后账号数据将被清除，本机的睡眠记录不受影响（它们只存在这台手机上）。此操作不可恢复。", color = TextSecondary, fontSize = 13.sp, lineHeight = 19.sp)
            Spacer(Modifier.height(16.dp))
            if (submitting) {
                Text("正在提交注销请求…", color = TextMuted, fontSize = 13.sp)
            } else {
                PanelActionButton("确认注销") { submitting = true }
                Spacer(Modifier.height(10.dp))
                PanelSecondaryButton("再想想") { showLogoutDialog = false }
            }
        }
        // Keyed on submitting, so the work runs once per confirm tap. The dialog closes only after
        // onLogoutClick returns.
        LaunchedEffect(submitting) {
            if (submitting) {
                ClickTracker.submitRequest()
                onLogoutClick()
                showLogoutDialog = false
            }
        }
    }
}

@Composable
fun ReminderSettingsPage(onBack: () -> Unit) {
    val context = LocalContext.current
    var enabled by remember { mutableStateOf(SleepStore.reminderEnabled()) }
    var repeatReminder by remember { mutableStateOf(SleepStore.repeatReminder()) }
    var remindMinute by remember { mutableStateOf(SleepStore.remindMinute()) }
    var wakeWindow by remember { mutableStateOf(SleepStore.wakeWindowMinutes()) }
    var nextBedtime by remember { mutableStateOf<Long?>(null) }
    var notificationsGranted by remember { mutableStateOf(NotificationPermission.isGranted(context)) }
    var batteryUnrestricted by remember { mutableStateOf(NotificationPermission.isBatteryUnrestricted(context)) }
    // The callback's result is ignored; the real state is read again instead.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        notificationsGranted = NotificationPermission.isGranted(context)
    }

    // Runs on first composition and again whenever any of the four settings changes. Settings are
    // applied before reminderTime is read, so the next bedtime reflects the new values.
    LaunchedEffect(enabled, repeatReminder, remindMinute, wakeWindow) {
        ReminderScheduler.applySettings(context, enabled, remindMinute, wakeWindow, repeatReminder)
        val nowMillis = System.currentTimeMillis()
        // Null while reminders are off, so no next time is shown.
        nextBedtime = if (enabled) {
            ReminderScheduler.reminderTime(context).let { (h, m) -> ReminderTimes.nextTriggerAt(h, m, nowMillis) }
        } else {
            null
        }
    }

    LaunchedEffect(enabled) {
        // POST_NOTIFICATIONS is only a runtime permission from API 33. Keyed on enabled, so the
        // request fires when reminders are switched on, or on entry if they already are.
        if (enabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationPermission.isGranted(context)) {
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Permissions may change in system settings, so re-read them when the page resumes
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                notificationsGranted = NotificationPermission.isGranted(context)
                batteryUnrestricted = NotificationPermission.isBatteryUnrestricted(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the owner changes or the page leaves composition stops stale
        // updates to this page's state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Both values are read once when the page enters composition and are not refreshed after later
    // setting changes.
    val diagnostics = remember { ReminderScheduler.diagnostics(context) }
    val activeReminderCount = remember { ReminderScheduler.pendingReminders(context).size }

    ProfilePanel {
        ReminderSettingsContent(
            onBack = onBack,
            diagnostics = diagnostics,
            enabled = enabled,
            onEnabledChange = { enabled = it },
            activeReminderCount = activeReminderCount,
            repeatReminder = repeatReminder,
            onRepeatReminderChange = { repeatReminder = it },
            remindMinute = remindMinute,
            onRemindMinuteChange = { remindMinute = it },
            wakeWindow = wakeWindow,
            onWakeWindowChange = { wakeWindow = it },
            nextBedtime = nextBedtime,
            context = context,
            permissionLauncher = permissionLauncher,
            notificationsGranted = notificationsGranted,
            batteryUnrestricted = batteryUnrestricted
        )
    }
}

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
    // onConfirm runs before the dialog closes.
    PanelActionButton("确认清除") {
        onConfirm()
        showDialog.value = false
    }
    Spacer(Modifier.height(10.dp))
    PanelSecondaryButton("取消") { showDialog.value = false }
}
