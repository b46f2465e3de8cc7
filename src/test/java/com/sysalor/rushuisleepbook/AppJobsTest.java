/*
 * Drives the app's start-up, splash and consent screen, web document screen, bedtime and wake
 * alarms, notification actions and rescheduling after system broadcasts under Robolectric,
 * starting each one from the entry point Android itself would use. setUp grants the notification
 * permission and keeps the notification manager and the shadow alarm manager for the tests to
 * read. alarmFor finds a scheduled alarm by the receiver class its PendingIntent targets. fire
 * rings that alarm and then drains the main looper, so the receiver's work is finished before any
 * assert runs. The a4 and a5 tests seed sleep logs with seedNights and at, so the reminder and
 * wake texts have known nights to work from.
 */
package com.sysalor.rushuisleepbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.adsdk.adlog.AdLogService;
import com.adsdk.service.ServiceRegistry;
import com.lorradex.loader.ImageLoadBuilder;
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler;
import com.sysalor.rushuisleepbook.data.reminder.SleepReminderDismissReceiver;
import com.sysalor.rushuisleepbook.data.reminder.SleepReminderReceiver;
import com.sysalor.rushuisleepbook.data.reminder.SleepWakeReceiver;
import com.sysalor.rushuisleepbook.data.sleep.SleepStore;
import com.wbyazta.sdk.core.JuheAdSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import o.DateKeys;
import o.Prefs;
import o.SleepLog;

/** Jobs A1-A7, each from its real start. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private Application app;
    private NotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the receivers can post notifications on runtimes where posting needs
        // this permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first alarm whose PendingIntent's saved intent names the given receiver class,
     * or null when none does; several tests use the null to show that nothing is scheduled for
     * that receiver.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The shadow sends the alarm's PendingIntent. Idling the main looper afterwards delivers and
     * handles the broadcast before the caller reads notifications or alarms.
     */
    private void fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a1_appStartInitialisesAndSchedulesWhatIsOn() {
        // These checks need no setup: Robolectric has already created the manifest's application
        // and run its onCreate before the test starts.
        assertTrue(app instanceof SleepApplication);
        assertEquals(MainActivity.class, JuheAdSdk.Companion.getInstance().getConfig().getMainActivityClass());
        assertNotNull(notifications.getNotificationChannel("sleep_reminder_v2"));
        assertNotNull(notifications.getNotificationChannel("sleep_wake_v1"));
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        // start-up tasks hand the ad-SDK parts their services
        assertTrue(ServiceRegistry.get("ad_log") instanceof AdLogService);
        assertTrue(ServiceRegistry.get("local_img_loader") instanceof ImageLoadBuilder);
        // settings off by default: nothing scheduled
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Stores a reminder at 22:30 and a wake window of 390 to 435 minutes after midnight, which
        // is 06:30 to 07:15. onCreate then runs again, so start-up schedules both alarms from the
        // stored settings.
        SleepStore.INSTANCE.saveReminderSettings(true, 22, 30, false);
        SleepStore.INSTANCE.saveWakeWindow(true, 390, 435);
        app.onCreate();
        assertNotNull(alarmFor(SleepReminderReceiver.class));
        assertNotNull(alarmFor(SleepWakeReceiver.class));
        // a fresh install records no consent; an install updated over an earlier version does
        assertFalse(app.getSharedPreferences("app_prefs", 0).getBoolean("privacy_agreed", false));
        // Changing lastUpdateTime is what the next onCreate takes as an update over an earlier
        // install, and on that run it stores the consent flag.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 1L;
        app.onCreate();
        assertTrue(app.getSharedPreferences("app_prefs", 0).getBoolean("privacy_agreed", false));
    }

    @Test
    public void a2_freshInstallAsksConsentThenOpensMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup runs create, start and resume, so the consent dialog is already up. With no stored
        // consent, back presses and outside taps can't cancel it.
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher).setup()) {
            SplashActivity a = c.get();
            assertTrue(a.dialog.isShowing());
            assertFalse(shadowOf(a.dialog).isCancelable());
            // Asking for the dialog again while it is showing still leaves exactly one dialog on
            // screen, so repeated calls don't stack.
            a.showPrivacyDialog();
            assertEquals(1, countShowing());
            TextView message = a.dialog.findViewById(R.id.dialog_message);
            assertTrue(message.getText().toString().startsWith(a.getString(R.string.privacy_title)));

            // Agreeing stores consent, shows the progress view and adds one child to the splash
            // container, but it starts no activity until the splash delay has passed.
            a.dialog.findViewById(R.id.agree_button).performClick();
            assertTrue(app.getSharedPreferences("app_prefs", 0).getBoolean("privacy_agreed", false));
            assertEquals(View.VISIBLE, a.findViewById(R.id.progress_container).getVisibility());
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.splash_container)).getChildCount());
            assertNull(shadowOf(a).getNextStartedActivity());

            // Advancing the main looper clock by 2.2 s runs the delayed start of MainActivity,
            // after which the splash finishes itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    /**
     * Counts only the dialogs that are still showing, because ShadowDialog keeps every dialog
     * shown during the test, dismissed ones included.
     */
    private int countShowing() {
        int showing = 0;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            showing += d.isShowing() ? 1 : 0;
        }
        return showing;
    }

    @Test
    public void a2_exitLaterStartAndRedirect() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher).setup()) {
            // Exiting closes the splash without writing the consent key at all, which is why the
            // check uses contains rather than reading a false value.
            c.get().dialog.findViewById(R.id.exit_button).performClick();
            assertTrue(c.get().isFinishing());
            assertFalse(app.getSharedPreferences("app_prefs", 0).contains("privacy_agreed"));
        }
        // With consent already stored, the next launch builds no dialog and goes on to the next
        // activity after the same delay.
        Prefs.INSTANCE.putBoolean("privacy_agreed", true);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher).setup()) {
            assertNull(c.get().dialog);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
            assertNotNull(shadowOf(c.get()).getNextStartedActivity());
        }
        // a second launcher start on top of the running task closes at once
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher);
        shadowOf(c.get()).setIsTaskRoot(false);
        c.setup();
        assertTrue(c.get().isFinishing());
        // The early finish happens before any splash controller is created.
        assertNull(c.get().splashController);
        c.destroy();
    }

    @Test
    public void a3_webDocument() {
        Intent intent = new Intent(app, JuheWebViewActivity.class).putExtra("url", "https://docs.example/privacy")
                .putExtra("extra_title", "隐私政策");
        try (ActivityController<JuheWebViewActivity> c = Robolectric.buildActivity(JuheWebViewActivity.class, intent)
                .setup()) {
            JuheWebViewActivity a = c.get();
            // The WebView is the first child of the content frame, so it is found there rather
            // than by a view id.
            WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("https://docs.example/privacy", shadowOf(web).getLastLoadedUrl());
            assertEquals("隐私政策", a.getSupportActionBar().getTitle());
            // a blank key is passed over for the next one that is set
            assertEquals("https://docs.example/terms", a.getUrlFromIntent(new Intent().putExtra("extra_url", " ")
                    .putExtra("web_url", "https://docs.example/terms")));
            // The up arrow reports the navigation as handled and finishes the screen.
            assertTrue(a.onSupportNavigateUp());
            assertTrue(a.isFinishing());
        }
        // When the only URL extra is blank, nothing is loaded and the title falls back to the
        // default_title string.
        Intent blank = new Intent(app, JuheWebViewActivity.class).putExtra("extra_url", " ");
        try (ActivityController<JuheWebViewActivity> c = Robolectric.buildActivity(JuheWebViewActivity.class, blank)
                .setup()) {
            WebView web = (WebView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
            assertNull(shadowOf(web).getLastLoadedUrl());
            assertEquals(app.getString(R.string.default_title), c.get().getSupportActionBar().getTitle());
        }
    }

    /**
     * Stores one log per bedtime: the i-th log goes under the date key for i days ago, and the
     * same instant serves as both its bedtime and its recorded time. Index 0 therefore uses
     * today's key.
     */
    private static void seedNights(long... bedtimes) {
        List<SleepLog> logs = new ArrayList<>();
        for (int i = 0; i < bedtimes.length; i++) {
            logs.add(new SleepLog(DateKeys.INSTANCE.daysAgo(i), bedtimes[i], bedtimes[i]));
        }
        SleepStore.INSTANCE.saveLogs(null, logs);
    }

    /**
     * Gives the local instant at hour:minute on the day daysAgo days back, with seconds and
     * milliseconds zeroed, so at(1, 23, 0) is 23:00 yesterday.
     */
    private static long at(int daysAgo, int hour, int minute) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, -daysAgo);
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, minute);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void a4_bedtimeReminderFromItsAlarm() {
        // Bedtimes of 23:00, 23:10 and 22:50 average to 23:00, and the suggestion is 30 minutes
        // earlier, 22:30. The notification shows that suggestion even though this reminder is set
        // with smart timing off.
        seedNights(at(1, 23, 0), at(2, 23, 10), at(3, 22, 50));
        ReminderScheduler.INSTANCE.updateReminder(app, true, 22, 0, false);
        long before = System.currentTimeMillis();
        fire(alarmFor(SleepReminderReceiver.class));

        // 20261009 is the id the bedtime reminder is posted under; the wake notification is read
        // under 20261010.
        Notification n = shadowOf(notifications).getNotification(20261009);
        assertEquals("sleep_reminder_v2", n.getChannelId());
        assertEquals("按你近 7 晚的入睡时间，建议 22:30 熄灯", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("停止响铃", n.actions[0].title.toString());
        // Firing records its time under remind_last_fired_at and sets the next reminder alarm for
        // a trigger in the future.
        assertTrue(Prefs.INSTANCE.getLong("remind_last_fired_at", 0) >= before);
        assertTrue(alarmFor(SleepReminderReceiver.class).getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void a4_fewNightsGiveGenericText() {
        // No logs are seeded here, so with fewer than three nights the text is the generic prompt,
        // even with smart timing on.
        ReminderScheduler.INSTANCE.updateReminder(app, true, 22, 0, true);
        fire(alarmFor(SleepReminderReceiver.class));
        assertEquals("开始今晚的睡前流程吧",
                shadowOf(notifications).getNotification(20261009).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void a5_smartWakeFromItsAlarm() {
        // the alarm that rings is that of the window that began last (06:30-07:15): with a bedtime
        // of 19:00 the evening before, it was planned 8 whole cycles later, at 07:00; the next
        // window, with no bedtime in the 36 h before it, plans 5
        int day = at(0, 6, 30) <= System.currentTimeMillis() ? 0 : 1;
        seedNights(at(day + 1, 19, 0));
        ReminderScheduler.INSTANCE.updateWakeWindow(app, true, 390, 435);
        long first = alarmFor(SleepWakeReceiver.class).getTriggerAtMs();
        fire(alarmFor(SleepWakeReceiver.class));

        Notification n = shadowOf(notifications).getNotification(20261010);
        assertEquals("sleep_wake_v1", n.getChannelId());
        assertEquals("睡满 8 个睡眠周期，现在醒来最不容易昏沉", n.extras.getString(Notification.EXTRA_TEXT));
        ScheduledAlarm next = alarmFor(SleepWakeReceiver.class);
        assertNotNull(next);
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
        // Firing doesn't move the clock, so the rescheduled alarm is for the same next window that
        // updateWakeWindow chose, and its trigger time is equal.
        assertEquals(first, next.getTriggerAtMs());
    }

    @Test
    public void a6_stopRingingCancelsOnlyItsNotification() throws Exception {
        // Both notifications are posted directly, without alarms, so the dismiss paths can be
        // checked on their own.
        new SleepReminderReceiver().showReminderNotification(app);
        new SleepWakeReceiver().showWakeNotification(app, null);
        ShadowNotificationManager shadow = shadowOf(notifications);
        assertEquals(2, shadow.size());

        // The dismiss receiver ignores an intent that carries some other action, so both
        // notifications remain.
        new SleepReminderDismissReceiver().onReceive(app, new Intent("com.sysalor.rushuisleepbook.action.OTHER"));
        assertEquals(2, shadow.size());
        // The reminder's first action cancels only the reminder, and the wake notification stays
        // until its own first action is sent.
        shadow.getNotification(20261009).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNotification(20261009));
        assertNotNull(shadow.getNotification(20261010));
        shadow.getNotification(20261010).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadow.size());
    }

    @Test
    public void a7_rescheduleAfterBootClockZoneAndUpdate() {
        SleepStore.INSTANCE.saveReminderSettings(true, 22, 30, false);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON",
                "com.htc.intent.action.QUICKBOOT_POWERON", Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // The reminder alarm is cancelled first, so an alarm found after the broadcast must
            // have been set by the handling of that action. Passing the action as the assert
            // message names it if the check fails.
            o.ReminderAlarms.INSTANCE.cancelBedtimeReminder(app);
            assertNull(alarmFor(SleepReminderReceiver.class));
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(action, alarmFor(SleepReminderReceiver.class));
        }
    }
}
