/*
 * Handles the SLEEP_WAKE alarm; any other action returns at once. It creates the wake channel and
 * posts a notification built from ReminderScheduler's current wake info. It then records the
 * notification in NotificationHistory and schedules the next wake alarm.
 */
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
        showWakeNotification(context, ReminderScheduler.INSTANCE.currentWakeInfo(context));
        NotificationHistory.INSTANCE.markShown(context);
        ReminderScheduler.INSTANCE.rescheduleWakeAlarm(context);
    }

    /**
     * Tapping the notification opens MainActivity, and its stop button sends SLEEP_WAKE_DISMISS to
     * SleepReminderDismissReceiver, which cancels ID 20261010.
     */
    public final void showWakeNotification(Context context, ReminderScheduler.WakeInfo info) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request codes 20261011 and 20261012 keep these PendingIntents apart from the reminder's
        // 20261009 and 20261010. FLAG_UPDATE_CURRENT updates an existing match in place, and
        // FLAG_IMMUTABLE stops other apps from altering it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 20261011, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent dismissIntent = new Intent(context, SleepReminderDismissReceiver.class);
        dismissIntent.setAction("com.sysalor.rushuisleepbook.action.SLEEP_WAKE_DISMISS");
        PendingIntent dismissAction = PendingIntent.getBroadcast(context, 20261012, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null info gives only a short wake-window line. Otherwise the text states the cycle
        // count from 90-minute cycles, e.g. 5 cycles, and says the count comes from sleep length,
        // not from detected light sleep.
        String detail = info != null ? "按 90 分钟睡眠周期推算，你刚好睡满 " + info.getCycles() + " 个周期。这是按时长推算的，不是监测到你在浅睡。" : "到起床窗口了。";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sleep_wake_v1").setSmallIcon(Drawables.notificationIcon).setContentTitle("该起床了").setContentText(info != null ? "睡满 " + info.getCycles() + " 个睡眠周期，现在醒来最不容易昏沉" : detail).setStyle(new NotificationCompat.BigTextStyle().bigText(detail)).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_ALARM).setAutoCancel(true).setContentIntent(contentIntent).addAction(0, "停止响铃", dismissAction);
        try {
            // Posts under 20261010, the ID the dismiss receiver cancels. A failure while posting
            // is dropped and never leaves onReceive.
            NotificationManagerCompat.from(context).notify(20261010, builder.build());
        } catch (Throwable ignored) {
        }
    }
}
