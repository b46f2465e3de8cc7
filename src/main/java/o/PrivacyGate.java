/*
 * Compares the package's first-install and last-update times from PackageManager to decide whether
 * consent must be asked.
 */
package o;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the privacy sheet must ask for consent: true for a fresh install (its first install and
 * last update times are equal). An install updated over an earlier version, whose user already
 * uses the app, is false, so its consent is carried over at start.
 */
public final class PrivacyGate {
    public static final PrivacyGate INSTANCE = new PrivacyGate();

    private PrivacyGate() {
    }

    public final boolean isRequired(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be looked up, the gate asks for consent.
            return true;
        }
    }
}
