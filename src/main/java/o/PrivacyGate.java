package o;

import android.content.Context;

/**
 * Whether the privacy consent gates the app. The app keeps personal data (sleep logs, bedtimes), so
 * every install asks before first use.
 */
public final class PrivacyGate {
    public static final PrivacyGate INSTANCE = new PrivacyGate();

    private PrivacyGate() {
    }

    public final boolean isRequired(Context context) {
        return true;
    }
}
