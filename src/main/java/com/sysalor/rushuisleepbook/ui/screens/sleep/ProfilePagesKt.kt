package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler
import support.ColorPalette
import support.PageTopBar
import support.SectionCard

fun readHourValue(state: MutableState<Int>): Int = state.value

// Crescent: the outer arc of the moon circle, then back along an offset circle that cuts it.
fun DrawScope.drawCrescentMoon() {
    // 0.42 of the shorter side gives a diameter of 0.84 of it, so the moon stays inside the canvas
    // with some margin.
    val radius = size.minDimension * 0.42f
    val centerX = size.width / 2f
    val centerY = size.height / 2f
    val moon = Rect(Offset(centerX, centerY), radius)
    // The cut circle sits 0.45 × radius to the right with 0.95 × radius, so its right edge reaches
    // 1.4 × radius past center, beyond the moon's edge at 1.0.
    val cut = Rect(Offset(centerX + 0.45f * radius, centerY), radius * 0.95f)
    val crescent: Path = Path().apply {
        // forceMoveTo starts a fresh subpath at the moon arc's start. The second arc passes false,
        // so it joins the first with a straight segment, and its negative sweep runs back the
        // other way.
        arcTo(moon, 70.6f, 218.8f, true)
        arcTo(cut, 262.9f, -165.8f, false)
        close()
    }
    drawPath(
        path = crescent,
        color = ColorPalette.moon(),
    )
}

fun writeHourValue(state: MutableState<Int>, value: Int) {
    state.value = value
}

fun runCallback(callback: () -> Unit) {
    callback()
}

fun readMinuteValue(state: MutableState<Int>): Int = state.value

@Composable
fun ColumnScope.AboutPageBody(
    onBack: () -> Unit,
    onOpenDocument: (String, String) -> Unit,
) {
    PageTopBar("关于", onBack)
    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(32.dp))
        moonMark()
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
        val openAgreement = remember(onOpenDocument) { { openUserAgreement(onOpenDocument) } }
        AboutRow("用户协议", openAgreement)
        val openPrivacy = remember(onOpenDocument) { { openPrivacyPolicy(onOpenDocument) } }
        AboutRow("隐私政策", openPrivacy)
        Spacer(Modifier.height(28.dp))
    }
}

fun writeMinuteValue(state: MutableState<Int>, value: Int) {
    state.value = value
}

fun enableReminderFlag(state: MutableState<Boolean>) {
    setReminderFlag(state, true)
}

fun readWakeInfo(state: MutableState<ReminderScheduler.WakeInfo?>): ReminderScheduler.WakeInfo? = state.value

@Composable
fun ColumnScope.ReminderPermissionCard(
    context: Context,
    notificationLauncher: ManagedActivityResultLauncher<String, Boolean>,
    notificationsGranted: MutableState<Boolean>,
    exactOk: MutableState<Boolean>,
) {
    val systemNotificationsOn = isNotificationEnabled(notificationsGranted)
    // Keyed on context and launcher so the row keeps the same lambda across recompositions until
    // either key changes.
    val requestNotifications = remember(context, notificationLauncher) {
        { requestNotificationPermission(context, notificationLauncher) }
    }
    permissionRow(
        title = "系统通知",
        enabled = systemNotificationsOn,
        okText = "已允许",
        desc = "未允许，到点不会弹出通知",
        onClick = requestNotifications,
    )

    // The exact-alarm row is shown only on Android 12 (S) and later, the levels where the version
    // check lets it appear.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        Spacer(Modifier.height(12.dp))
        val exactEnabled = isExactAlarmEnabled(exactOk)
        // Keyed on context so the click lambda is rebuilt only when the context changes.
        val requestExact = remember(context) { { openExactAlarmSettings(context) } }
        permissionRow(
            title = "准时响铃",
            enabled = exactEnabled,
            okText = "已允许",
            desc = "系统省电策略可能让它晚几分钟",
            onClick = requestExact,
        )
    }

    Spacer(Modifier.height(14.dp))
    Text(
        text = "部分机型（小米 / 华为 / OPPO 等）还需要在系统设置里允许本应用「自启动」，或把省电策略设为「无限制」，提醒才会完全准时。",
        color = ColorPalette.textSecondary(),
        fontSize = 11.sp,
        lineHeight = 17.sp,
    )
}

fun setReminderState(
    state: MutableState<ReminderScheduler.WakeInfo?>,
    value: ReminderScheduler.WakeInfo?,
) {
    state.value = value
}

fun openExactAlarmSettings(context: Context) {
    requestExactAlarmPermission(context)
}

fun openSettings(navigate: (String) -> Unit) {
    navigate("settings")
}

fun updateLogoutDialogOpen(state: MutableState<Boolean>, open: Boolean) {
    setLogoutDialogOpen(state, open)
}

fun runAction(action: () -> Unit) {
    action()
}

fun logoutSubmitting(state: MutableState<Boolean>): Boolean = isLogoutSubmitting(state)

fun openReminder(navigate: (String) -> Unit) {
    navigate("reminder")
}

fun runHandler(handler: () -> Unit) {
    handler()
}

fun reminderEnabled(state: MutableState<Boolean>): Boolean = isReminderEnabled(state)

fun openPrivacyPolicy(onOpenDocument: (String, String) -> Unit) {
    onOpenDocument("https://app.example/agreement/CTkHML7cHfY/privacy", "隐私政策")
}

fun incrementMinute(state: MutableState<Int>) {
    // Wraps within the hour and never carries into it. For example, 45 becomes 0 and 50 becomes 5.
    setMinute(state, (readMinute(state) + 15) % 60)
}

fun optionEnabled(state: MutableState<Boolean>): Boolean = isOptionEnabled(state)

/**
 * Nothing happens when disabled. The +5 is not clamped, so any range limit belongs to onChange.
 */
fun stepByFive(enabled: Boolean, onChange: (Int) -> Unit, value: Int) {
    if (enabled) {
        onChange(value + 5)
    }
}

fun getHourState(state: MutableState<Int>): Int = readHour(state)

fun decrementMinute(state: MutableState<Int>) {
    // Steps back 15 minutes without borrowing from the hour. Any minute below 15 goes to 45, so 0
    // becomes 45 and 10 also becomes 45.
    setMinute(state, if (readMinute(state) >= 15) readMinute(state) - 15 else 45)
}
