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
        // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP. The new-task flag is
        // required to start an activity from a receiver context.
        intent.setFlags(335544320);
        intent.putExtra("extra_from_reminder", true);
        // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. Request codes 20261009 and 20261010
        // are distinct from the wake receiver's 20261011 and 20261012.
        PendingIntent activity = PendingIntent.getActivity(context, 20261009, intent, 201326592);
        Intent intent2 = new Intent(context, SleepReminderDismissReceiver.class);
        intent2.setAction("com.sysalor.rushuisleepbook.action.SLEEP_REMIND_DISMISS");
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 20261010, intent2, 201326592);
        String strFormatSuggestedBedtime = ReminderScheduler.INSTANCE.smartSuggestionText(context);
        // A null suggested bedtime falls back to generic content text, and the bedtime sentence is
        // left out of the expanded text. Priority 1 is PRIORITY_HIGH.
        NotificationCompat.Builder autoCancel = new NotificationCompat.Builder(context, "sleep_reminder_v2").setSmallIcon(Drawables.notificationIcon).setContentTitle("该准备睡了").setContentText(strFormatSuggestedBedtime != null ? strFormatSuggestedBedtime : "开始今晚的睡前流程吧").setStyle(new NotificationCompat.BigTextStyle().bigText((strFormatSuggestedBedtime != null ? strFormatSuggestedBedtime.concat("。") : "").concat("点开可以直接开始今晚的流程。"))).setPriority(1).setCategory("alarm").setAutoCancel(true).setContentIntent(activity).addAction(0, "停止响铃", broadcast);
        try {
            // Posts under ID 20261009, which the dismiss receiver cancels for
            // SLEEP_REMIND_DISMISS. A failure while posting is dropped, never thrown.
            NotificationManagerCompat.from(context).notify(20261009, autoCancel.build());
        } catch (Throwable ignored) {
        }
    }
}
