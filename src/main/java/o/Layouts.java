/*
 * Re-exports the splash screen and consent dialog layout ids under names used in this package.
 */
package o;

import com.sysalor.rushuisleepbook.R;

/** Layout ids (the app's R.layout). */
public final class Layouts {
    public static final int activitySplash = R.layout.activity_splash;
    public static final int privacyDialog = R.layout.privacy_dialog;
}
