package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler
import com.sysalor.rushuisleepbook.data.sleep.SleepStore

import o.AppTheme
import o.ColorPalette
import o.KnowledgeStore
import o.NotificationPermission
import o.PageScaffold
import o.StatItem
import o.StepButton

internal fun setEnabledFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setBooleanValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun getSleepEnabledState(state: MutableState<Boolean>): Boolean = state.value

private fun toggleOption(state: MutableState<Boolean>) {
    setOptionEnabled(state, !isOptionEnabled(state))
}

// Turns the option off and moves the hour forward, up to 23.
private fun advanceHour(enabledState: MutableState<Boolean>, hourState: MutableState<Int>) {
    if (isOptionEnabled(enabledState)) {
        setOptionEnabled(enabledState, false)
    }
    // At 23 the hour stays put and does not wrap to 0.
    if (getHourValue(hourState) < 23) {
        setHourValue(hourState, getHourValue(hourState) + 1)
    }
}

private fun refreshPermissionState(
    context: Context,
    notificationGranted: MutableState<Boolean>,
    exactAlarmGranted: MutableState<Boolean>,
    owner: LifecycleOwner,
    event: Lifecycle.Event
) {
    // Only a resume re-reads the two permissions. Other lifecycle events leave both flags as they
    // were.
    if (event == Lifecycle.Event.ON_RESUME) {
        setNotificationFlag(notificationGranted, NotificationPermission.isNotificationGranted(context))
        setExactAlarmFlag(exactAlarmGranted, NotificationPermission.isExactAlarmGranted(context))
    }
}

private fun openReminderSettings(onClick: (String) -> Unit) {
    onClick("reminder")
}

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
        // The 3dp side padding centres the 20dp thumb in the 26dp track, since (26 - 20) / 2 = 3.
        // The thumb then sits at x=3 when off and x=23 when on (46 - 3 - 20).
        Box(
            Modifier
                .padding(horizontal = 3.dp)
                .size(20.dp)
                .clip(CircleShape)
                .background(if (checked) ColorPalette.thumbOn() else ColorPalette.thumbOff())
        )
    }
}

@Composable
private fun WakeTimeRow(
    title: String,
    minutes: Int,
    onClick: (Int) -> Unit,
    canDecrease: Boolean,
    canIncrease: Boolean
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = ColorPalette.textColor(), fontSize = 14.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // When canDecrease is false the tap is silently ignored, and the button stays visible.
            // Each step is 15 minutes, matching the narrow-window threshold below.
            StepButton("−") { if (canDecrease) onClick(minutes - 15) }
            // Minutes are shown as hours and minutes since midnight, so 390 renders as "06:30" and
            // 15 as "00:15".
            Text(
                text = String.format("%02d:%02d", minutes / 60, minutes % 60),
                Modifier.padding(horizontal = 14.dp),
                color = ColorPalette.accent(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            StepButton("+") { if (canIncrease) onClick(minutes + 15) }
        }
    }
}

@Composable
fun WakeWindowPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // These initial values are read from SleepStore once. remember keeps them across
    // recompositions.
    val enabledState = remember { mutableStateOf(SleepStore.isWakeWindowEnabled()) }
    val startState = remember { mutableStateOf(SleepStore.wakeWindowStart()) }
    val endState = remember { mutableStateOf(SleepStore.wakeWindowEnd()) }
    // This stays null until the first effect run finishes.
    val wakeInfoState = remember { mutableStateOf<ReminderScheduler.WakeInfo?>(null) }
    // Reschedules the wake reminder whenever the window settings change.
    LaunchedEffect(
        getSleepEnabledState(enabledState),
        readCountState(startState),
        readIntState(endState)
    ) {
        ReminderScheduler.scheduleWakeWindow(
            context,
            getSleepEnabledState(enabledState),
            readCountState(startState),
            readIntState(endState)
        )
        // This runs after scheduling, so the stored info reflects the schedule just set.
        setReminderSetting(wakeInfoState, ReminderScheduler.currentWakeInfo(context))
    }
    // True when the window is shorter than 15 minutes.
    val tooNarrow = readIntState(endState) - readCountState(startState) < 15
    PageScaffold {
        // tooNarrow is also true when end is at or before start, because the difference is then
        // zero or negative. For example, start 420 and end 405 give -15.
        WakeWindowContent(onBack, tooNarrow, enabledState, startState, endState, wakeInfoState)
    }
}
