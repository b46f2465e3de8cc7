/*
 * Handles the stop buttons of the two notifications. SLEEP_REMIND_DISMISS cancels notification
 * 20261009 and SLEEP_WAKE_DISMISS cancels 20261010; both first call
 * NotificationHistory.beginDismissal. A null or unknown action returns with no effect.
 */
package com.sysalor.rushuisleepbook.data.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

import o.NotificationHistory;

@StabilityInferred(parameters = 0)
public final class SleepReminderDismissReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            int hash = action.hashCode();
            int notificationId;
            // The hash picks a branch quickly and equals confirms it, because different strings
            // can share a hash code.
            if (hash != 975765270) {
                if (hash != 1957291573 || !action.equals("com.sysalor.rushuisleepbook.action.SLEEP_WAKE_DISMISS")) {
                    return;
                }
                // 20261010 is the ID SleepWakeReceiver posts its wake notification under.
                notificationId = 20261010;
            } else {
                if (!action.equals("com.sysalor.rushuisleepbook.action.SLEEP_REMIND_DISMISS")) {
                    return;
                }
                // 20261009 is the ID the bedtime reminder notification is posted under.
                notificationId = 20261009;
            }
            NotificationHistory.INSTANCE.beginDismissal();
            // A failure in cancel is dropped, so it never escapes onReceive.
            try {
                NotificationManagerCompat.from(context).cancel(notificationId);
            } catch (Throwable ignored) {
            }
        }
    }
}
