package com.sysalor.rushuisleepbook.data.reminder;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sysalor.rushuisleepbook.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import o.Drawables;
import o.NotificationHistory;
import o.NotificationPermission;

@StabilityInferred(parameters = 0)
public final class SleepWakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intrinsics.areEqual(intent.getAction(), "com.sysalor.rushuisleepbook.action.SLEEP_WAKE")) {
            return;
        }
        NotificationPermission.INSTANCE.createWakeChannel(context);
        // currentWakeInfo may return null. The notification then uses the generic wake text and no
        // cycle count.
        showWakeNotification(context, ReminderScheduler.INSTANCE.currentWakeInfo(context));
        NotificationHistory.INSTANCE.markShown(context);
        // The wake window is rescheduled after each firing, so every alarm sets up the next one.
        ReminderScheduler.INSTANCE.rescheduleWakeAlarm(context);
    }

    public final void showWakeNotification(Context context, ReminderScheduler.WakeInfo info) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(335544320);
        // Flags match the reminder's: new task plus clear top for the activity, and update-current
        // plus immutable for the PendingIntents. These request codes differ from the reminder's so
        // neither PendingIntent replaces the other.
        PendingIntent activity = PendingIntent.getActivity(context, 20261011, intent, 201326592);
        Intent intent2 = new Intent(context, SleepReminderDismissReceiver.class);
        intent2.setAction("com.sysalor.rushuisleepbook.action.SLEEP_WAKE_DISMISS");
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 20261012, intent2, 201326592);
        // The cycle count is stated as an estimate from 90-minute cycles. For example, 5 cycles
        // means 450 minutes of sleep.
        String str = info != null ? "按 90 分钟睡眠周期推算，你刚好睡满 " + info.getCycles() + " 个周期。这是按时长推算的，不是监测到你在浅睡。" : "到起床窗口了。";
        NotificationCompat.Builder autoCancel = new NotificationCompat.Builder(context, "sleep_wake_v1").setSmallIcon(Drawables.notificationIcon).setContentTitle("该起床了").setContentText(info != null ? "睡满 " + info.getCycles() + " 个睡眠周期，现在醒来最不容易昏沉" : str).setStyle(new NotificationCompat.BigTextStyle().bigText(str)).setPriority(1).setCategory("alarm").setAutoCancel(true).setContentIntent(activity).addAction(0, "停止响铃", broadcast);
        try {
            // Posts under ID 20261010, the ID the dismiss receiver cancels for SLEEP_WAKE_DISMISS.
            NotificationManagerCompat.from(context).notify(20261010, autoCancel.build());
        } catch (Throwable ignored) {
        }
    }
}
