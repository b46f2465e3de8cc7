/*
 * Runs once per process start and sets up shared services in order: the ad SDK with its
 * configuration, the preference store, the privacy flag, crash reporting, startup tasks and screen
 * helpers. It then creates the reminder and wake notification channels and reschedules both the
 * bedtime reminder and the wake alarm, so both are set again whenever the process starts.
 */
package com.sysalor.rushuisleepbook;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.multidex.MultiDexApplication;

import com.wbyazta.sdk.core.JuheAdConfig;
import com.wbyazta.sdk.core.JuheAdSdk;
import com.sysalor.rushuisleepbook.data.reminder.ReminderScheduler;

import kotlin.text.StringsKt;

import o.CrashReporter;
import o.NotificationPermission;
import o.Prefs;
import o.PrivacyGate;
import o.ScreenHelper;
import o.StartupTasks;

@StabilityInferred(parameters = 0)
public final class SleepApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = StringsKt.trimEnd("https://api.service.example", new char[]{'/'});
        JuheAdSdk adSdk = JuheAdSdk.Companion.getInstance();
        adSdk.init(
            this,
            new JuheAdConfig(
                baseUrl,
                0L,
                null,
                MainActivity.class,
                SplashActivity.class,
                true,
                null,
                JuheWebViewActivity.class,
                "https://app.agreements.example/agreement/YOUR_APP_ID/user",
                "https://app.agreements.example/agreement/YOUR_APP_ID/privacy",
                "HUAWEI",
                70,
                null
            )
        );
        // Prefs must be initialised before the privacy flag below is read or written.
        Prefs.INSTANCE.init(this);
        // The flag is set to true only when the privacy gate reports it is not required and the
        // flag is still false, so an existing agreement is never rewritten.
        if (!PrivacyGate.INSTANCE.isRequired(this) && !Prefs.INSTANCE.getBoolean("privacy_agreed", false)) {
            Prefs.INSTANCE.putBoolean("privacy_agreed", true);
        }
        CrashReporter.INSTANCE.init(this);
        StartupTasks.INSTANCE.run(this);
        ScreenHelper.INSTANCE.setup(this);
        NotificationPermission.INSTANCE.createReminderChannel(this);
        NotificationPermission.INSTANCE.createWakeChannel(this);
        ReminderScheduler.INSTANCE.rescheduleReminder(this);
        ReminderScheduler.INSTANCE.rescheduleWakeAlarm(this);
    }
}
