/*
 * Stamps the current wall-clock time into Prefs under one key per event. Each call replaces the
 * earlier stamp, so only the latest time is kept.
 */
package o;

import android.content.Context;

/**
 * Record of the reminder and wake notifications: when one was last shown, and when the user last
 * began to dismiss one ("停止响铃").
 */
public final class NotificationHistory {
    public static final NotificationHistory INSTANCE = new NotificationHistory();

    private NotificationHistory() {
    }

    public final void markShown(Context context) {
        // Needs Prefs.init to have run first.
        Prefs.INSTANCE.putLong("notify_last_shown_at", System.currentTimeMillis());
    }

    public final void beginDismissal() {
        Prefs.INSTANCE.putLong("notify_last_dismissed_at", System.currentTimeMillis());
    }
}
