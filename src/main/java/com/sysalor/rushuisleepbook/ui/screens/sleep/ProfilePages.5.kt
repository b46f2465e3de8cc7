package com.sysalor.rushuisleepbook.ui.screens.sleep

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import o.ColorPalette
import o.AppTheme
import o.StepButton
import o.TimeFormatter
import o.TimeOfDay
import o.timeOf

// Reminder settings body: on/off switch, automatic bedtime option,
// hour/minute steppers and the next scheduled trigger.
@Composable
private fun ColumnScope.ReminderSettingsContent(
    recommended: TimeOfDay?,
    reminderEnabled: MutableState<Boolean>,
    recordedNights: Int,
    optionEnabled: MutableState<Boolean>,
    hour: MutableState<Int>,
    minute: MutableState<Int>,
    nextReminderMillis: MutableState<Long?>
) {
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
            enabled = reminderEnabled.value,
            onToggle = { reminderEnabled.value = !reminderEnabled.value }
        )
    }
    // When reminders are off the whole section is hidden, but the automatic option and the manual
    // time keep their state.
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
                // A recommendation needs at least 3 recorded nights. The floor of 1 keeps the
                // count positive when the recommendation is still null with 3 or more nights, for
                // example 5 nights gives -2, which is shown as 1.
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
                enabled = optionEnabled.value,
                onToggle = { optionEnabled.value = !optionEnabled.value }
            )
        }
        if (optionEnabled.value && recommended != null) {
            Spacer(modifier = Modifier.height(8.dp))
            // %02d zero-pads each field, so 7:05 shows as "07:05".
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
        // The automatic time wins only when the option is on and a recommendation exists.
        // Otherwise the stored manual hour and minute are used.
        val displayed = if (optionEnabled.value && recommended != null) {
            recommended
        } else {
            timeOf(hour.value, minute.value)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (optionEnabled.value && recommended != null) {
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
                // Any hour step switches off the automatic option, so the manual time shows again.
                // The step starts from the stored manual hour, not from the recommended time on
                // screen. Adding 24 before the modulo wraps 0 to 23, since Kotlin's % keeps the
                // sign of a negative left side.
                StepButton(
                    text = "−",
                    onClick = {
                        optionEnabled.value = false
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
                // Wraps 23 back to 0. The minute is left unchanged.
                StepButton(
                    text = "+",
                    onClick = {
                        optionEnabled.value = false
                        hour.value = (hour.value + 1) % 24
                    }
                )
            }
        }
        // Minute steppers appear only in manual mode. In automatic mode the hint says a step
        // returns to manual.
        if (optionEnabled.value && recommended != null) {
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
                // Minutes move in 15-minute steps without touching the hour: 0 becomes 45 and 30
                // becomes 15.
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
                // 45 wraps to 0, and the hour does not carry over.
                StepButton(
                    text = "+",
                    onClick = {
                        minute.value = (minute.value + 15) % 60
                    }
                )
            }
        }
        // This row appears only when a next trigger has been computed.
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
                // The current time is read during composition, so this text changes only when the
                // screen recomposes.
                Text(
                    text = TimeFormatter.format(nextTrigger, System.currentTimeMillis()),
                    color = ColorPalette.titleText(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
