package com.sysalor.rushuisleepbook.ui.screens.sleep

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BlendMode
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.os.Build
import android.os.PowerManager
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.sysalor.rushuisleepbook.data.reminder.ReminderNotifications
import common.AppTexts
import common.AppTheme
import common.BottomButton
import common.PageHeader
import common.ReminderStore
import common.SettingsSection
import common.ThemeColors
import kotlin.math.PI
import kotlin.math.sin

// ============================================================================
//  月相标识
// ============================================================================
@Composable
fun MoonMark() {
    Canvas(modifier = Modifier.size(64.dp)) {
        drawIntoCanvas { canvas ->
            val litFraction = 0.84f
            val nc = canvas.nativeCanvas
            val w = size.width
            val h = size.height
            val cx = w / 2f
            val cy = h / 2f
            // The radius is 40% of the shorter side, leaving a margin for the outline stroke.
            val r  = (minOf(w, h) * 0.8f) / 2f

            val nativePaint = Paint().apply { isAntiAlias = true }
            // saveLayer gives the moon its own offscreen layer, so the DST_IN pass below only acts
            // on pixels drawn here and not on whatever lies under the canvas. restore() at the end
            // composites the layer back.
            nc.saveLayer(0f, 0f, w, h, nativePaint)

            // 黯淡底圆
            nativePaint.color = 0x33FFF3C8
            nc.drawCircle(cx, cy, r, nativePaint)

            if (litFraction > 0.01f) {
                // The lit disc's centre is shifted right by litFraction times the diameter. At
                // 0.84 that is 1.68r, so only a thin sliver of it overlaps the dim circle.
                val px = litFraction * 2f * r
                val ra = r
                // With litFraction 0.84 the ellipse is r wide on each side and 1.68r tall on each
                // side. The 0.1f floor keeps the oval non-degenerate. The 0.01 guard above already
                // keeps rb at or above 0.02r.
                val rb = (r * litFraction * 2f).coerceAtLeast(0.1f)

                val ell = Path().apply {
                    addOval(android.graphics.RectF(cx - ra, cy - rb, cx + ra, cy + rb), Path.Direction.CW)
                }
                // 亮面圆心向右偏移
                nativePaint.color = 0xFFFFF2C6.toInt()
                nc.drawCircle(cx + px, cy, r, nativePaint)

                // DST_IN: 只保留椭圆内的部分
                nativePaint.blendMode = BlendMode.DST_IN
                nativePaint.color     = 0xFFFFFFFF.toInt()
                nc.drawPath(ell, nativePaint)
            }

            // Must reset to SRC_OVER before the outline, otherwise the stroke would also be drawn
            // as DST_IN.
            nativePaint.blendMode = BlendMode.SRC_OVER
            // apply changes the shared paint in place. From here on it strokes, with a width of 8%
            // of r.
            nc.drawCircle(cx, cy, r, nativePaint.apply { style = Paint.Style.STROKE; strokeWidth = r * 0.08f; color = 0x99FFF3C8.toInt() })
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
    val ctx = LocalContext.current

    // Each state is read from the store once, when first remembered. Later changes to the store
    // are not picked up while this page stays composed.
    val reminderEnabled = remember { mutableStateOf(store.enabled) }
    val reminderHour = remember { mutableStateOf(store.hour) }
    val reminderMinute = remember { mutableStateOf(store.minute) }
    val repeatDaily = remember { mutableStateOf(store.repeatDaily) }
    val useNotification = remember { mutableStateOf(store.useNotification) }
    val useAlarm = remember { mutableStateOf(store.useAlarm) }
    val soundEnabled = remember { mutableStateOf(store.soundEnabled) }

    // Each check counts as granted below the API level that introduced it: POST_NOTIFICATIONS at
    // 33, canScheduleExactAlarms at 31, isIgnoringBatteryOptimizations at 23.
    fun refreshPermissions() {
        store.canPostNotifications = Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        store.notificationEnabledBySystem = NotificationManagerCompat.from(ctx).areNotificationsEnabled()
        store.canScheduleExactAlarm = Build.VERSION.SDK_INT < 31 ||
            (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
        store.ignoringBatteryOptimization = Build.VERSION.SDK_INT < 23 ||
            run { val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager; pm.isIgnoringBatteryOptimizations(ctx.packageName) }
        // This is set to true on every refresh, whatever the other checks return.
        store.autoStartHintDismissed = true
    }

    // The grant result is ignored. Every flag is re-read from the system instead.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        refreshPermissions()
    }

    // This runs once each time the page enters composition. Channels are created before any
    // scheduling, and scheduling uses the state values from that moment.
    LaunchedEffect(Unit) {
        ReminderNotifications.ensureChannels(ctx)
        // Scheduling only happens when reminders are enabled and alarm mode is selected.
        if (useAlarm.value && reminderEnabled.value) {
            ReminderNotifications.scheduleDaily(ctx, reminderHour.value, reminderMinute.value, repeatDaily.value, "快去记录睡眠吧")
        }
        refreshPermissions()
    }

    FullScreenPage {
        PageHeader("提醒设置", onBack)
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(8.dp))
            SettingsSection(title = "每晚提醒") {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("开启提醒", color = ThemeColors.textPrimary(), fontSize = 14.sp, modifier = Modifier.weight(1f))
                    Switch(
                        checked = reminderEnabled.value,
                        onCheckedChange = {
                            reminderEnabled.value = it
                            store.enabled = it
                        },
                    )
                }
                if (reminderEnabled.value) {
                    // %02d pads the values, so 7 and 5 become "07:05".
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
                SettingsSection(title = "提醒方式") {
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
                    PermissionRow(
                        label = "通知权限",
                        ok = Build.VERSION.SDK_INT < 33 ||
                            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) ==
                                PackageManager.PERMISSION_GRANTED,
                        okText = "已开启",
                        badText = "未开启，可能收不到提醒",
                        onClick = { permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                    )
                }
                Spacer(Modifier.height(14.dp))
            }
            SettingsSection(title = "提醒怎么工作") {
                AppTexts.BodySecondary(text = "到点后会按你选择的方式提醒你记录睡眠")
            }
            Spacer(Modifier.height(20.dp))
        }
        Box(Modifier.padding(horizontal = 20.dp, vertical = 14.dp)) {
            BottomButton("完成", onClick = { onBack() })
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
    OVERLAY(title = "关于春与梦影", subtitle = null, onBack = onBack) {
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
                val rows = listOf(
                    Icons.Outlined.Storage to "数据全部存于本机，从不上传",
                    Icons.Outlined.Security to "无账号、无广告、不采集任何用户信息",
                    Icons.Outlined.WifiOff to "无网络权限，离线可用",
                )
                // Each pair is unpacked into an icon and its line of text.
                for ((icon, txt) in rows) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Icon(icon, null, tint = ThemeColors.accent(), modifier = Modifier.size(16.dp))
                        AppTexts.BodySecondary(text = txt.toString())
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            AppTexts.Caption(text = "春与梦影 v1.0 · 本地优先 · 离线持久", color = ThemeColors.textHint(), modifier = Modifier.padding(horizontal = 4.dp))
        }
    }
}

// ============================================================================
//  通用原子
// ============================================================================
@Composable
private fun FieldGroup(content: @Composable ColumnScope.() -> Unit) {
    // This uses wider padding and 12 dp spacing, while CardGroup below uses 12 dp padding and 8 dp
    // spacing.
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
            .background(if (selected) ThemeColors.accentS() else ThemeColors.surfaceAlt())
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
                    shape = androidx.compose.foundation.shape.CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(androidx.compose.foundation.shape.CircleShape)
                        .background(ThemeColors.accent()),
                )
            }
        }
        Icon(leadingIcon, null, tint = ThemeColors.accent(), modifier = Modifier.size(14.dp))
        Column {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(title, color = ThemeColors.textPrimary(), fontWeight = FontWeight.Bold, fontSize = 12.sp)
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
        // The "去开启" button appears only while the permission is missing.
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

@Composable
private fun ActionButton(text: String, primary: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val bg = if (primary) ThemeColors.accent() else ThemeColors.surfaceAlt()
    val fg = if (primary) ThemeColors.onPrimary() else ThemeColors.textPrimary()
    val shape = RoundedCornerShape(12.dp)
    // The height is fixed at 48 dp. Width comes from the caller's modifier.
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

@Composable private fun labelRow(text: String) = Text(text, color = ThemeColors.textSecondary(), fontSize = 12.sp, modifier = Modifier.fillMaxWidth())

@Composable
private fun Modifier.field(filled: Boolean) = this
    .fillMaxWidth()
    .clip(AppTheme.shape)
    .background(ThemeColors.surfaceAlt())
    .padding(horizontal = 12.dp, vertical = 10.dp)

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

@Composable
private fun SleepWaveHero(quality: Float, modifier: Modifier) {
    // phase runs linearly from 0 to 2π every 5800 ms and then restarts. sin has period 2π, so the
    // jump back to 0 is invisible.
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
            // The shader is cleared so the wave strokes use the plain colours set below rather
            // than the gradient.
            paint.shader = null
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            // Across the full width the wave spans 1.8 periods. offset shifts each layer's phase
            // so the lines do not move in step.
            fun waveY(base: Float, amp: Float, offset: Float, x: Float): Float =
                base + sin((x / size.width) * 2f * PI.toFloat() * 1.8f + phase + offset) * amp
            listOf(
                Triple(0.30f, 0.040f, 1.2f to 0xCCF3E8C8.toInt()),
                Triple(0.45f, 0.046f, 2.4f to 0xBBFBE7CA.toInt()),
                Triple(0.60f, 0.051f, 3.6f to 0xAAB9D7FF.toInt()),
                Triple(0.75f, 0.056f, 4.8f to 0x99DCCBFF.toInt()),
            ).forEach { (layer, offset, style) ->
                val amp = (0.014f + 0.045f * quality.toDouble() * (1.4f + layer)).toFloat() * size.height
                val base = size.height * layer
                val path = Path().apply {
                    moveTo(0f, waveY(base, amp, offset, 0f))
                    // The path is sampled every 6 px. The last point lands on the greatest
                    // multiple of 6 not above the width: for a width of 100 it is 96.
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

private fun nowMs(): Long = System.currentTimeMillis()

// ---- 原生 Canvas 月相 ----
internal fun MoonCanvasDraw(): DrawScope.() -> Unit = {
    drawIntoCanvas { canvas ->
        val nc = canvas.nativeCanvas
        val w = size.width
        val h = size.height
        val cx = w / 2
        val cy = h / 2
        // The shorter side is capped at 80 px before scaling, so r never exceeds 32 px however
        // large the draw area is.
        val r = (minOf(w, h).coerceAtMost(80f) * 0.8f) / 2f

        // 离屏层用于 DST_IN 裁切
        val paint = Paint().apply { isAntiAlias = true }
        // Each call of the returned lambda creates a new Paint and a new layer. Every saveLayer is
        // matched by the restore below.
        nc.saveLayer(0f, 0f, w, h, paint)

        // 1) 绘制阴影底圆(黯淡)
        paint.color = 0x2FFFF3C8
        nc.drawCircle(cx, cy, r, paint)

        // 2) 在右侧画照亮部分, 偏移 lit*2r
        val lit = DEMO_LITFRACTION
        if (lit > 0.01) {
            val distance = lit * (2 * r)
            paint.color = 0xFFFFF2C6.toInt()
            nc.drawCircle(cx + distance, cy, r, paint)
            // DST_IN: 只保留月球圆内的部分
            paint.blendMode = BlendMode.DST_IN
            paint.color = 0xFFFFFFFF.toInt()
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


internal const val DEMO_LITFRACTION = 0.93f
