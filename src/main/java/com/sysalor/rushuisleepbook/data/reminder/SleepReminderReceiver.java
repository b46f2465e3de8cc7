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
public final class SleepReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast except SLEEP_REMIND is ignored.
        if (!Intrinsics.areEqual(intent.getAction(), "com.sysalor.rushuisleepbook.action.SLEEP_REMIND")) {
            return;
        }
        // The channel is created again before posting, so posting does not depend on startup
        // having done it.
        NotificationPermission.INSTANCE.createReminderChannel(context);
        showReminderNotification(context);
        NotificationHistory.INSTANCE.markShown(context);
        ReminderScheduler.INSTANCE.markReminderFired(context);
        // The next reminder is scheduled only after this one is marked fired, so each alarm sets
        // up the following one.
        ReminderScheduler.INSTANCE.rescheduleReminder(context);
    }

    public final void showReminderNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // The new-task flag is required to start an activity from a receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_from_reminder", true);
        // Request codes 20261009 and 20261010 are distinct from the wake receiver's 20261011 and
        // 20261012.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 20261009, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent dismissIntent = new Intent(context, SleepReminderDismissReceiver.class);
        dismissIntent.setAction("com.sysalor.rushuisleepbook.action.SLEEP_REMIND_DISMISS");
        PendingIntent dismissAction = PendingIntent.getBroadcast(context, 20261010, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String suggestion = ReminderScheduler.INSTANCE.smartSuggestionText(context);
        // A null suggested bedtime falls back to generic content text, and the bedtime sentence is
        // left out of the expanded text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sleep_reminder_v2").setSmallIcon(Drawables.notificationIcon).setContentTitle("该准备睡了").setContentText(suggestion != null ? suggestion : "开始今晚的睡前流程吧").setStyle(new NotificationCompat.BigTextStyle().bigText((suggestion != null ? suggestion.concat("。") : "").concat("点开可以直接开始今晚的流程。"))).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_ALARM).setAutoCancel(true).setContentIntent(contentIntent).addAction(0, "停止响铃", dismissAction);
        try {
            // Posts under ID 20261009, which the dismiss receiver cancels for
            // SLEEP_REMIND_DISMISS. A failure while posting is dropped, never thrown.
            NotificationManagerCompat.from(context).notify(20261009, builder.build());
        } catch (Throwable ignored) {
        }
    }
}
