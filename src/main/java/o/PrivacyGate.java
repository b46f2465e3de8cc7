package o;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether consent is carried over at start without the privacy sheet: true for an install updated
 * over an earlier version (its first install and last update times differ), whose user already
 * uses the app. A fresh install is false, so its first start shows the sheet.
 */
public final class PrivacyGate {
    public static final PrivacyGate INSTANCE = new PrivacyGate();

    private PrivacyGate() {
    }

    public final boolean isRequired(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime != info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
