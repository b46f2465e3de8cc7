/*
 * Re-exports the theme ids for the in-app browser and the consent dialog.
 */
package o;

import com.sysalor.rushuisleepbook.R;

/** Style ids (the app's R.style). */
public final class Styles {
    public static final int webViewTheme = R.style.WebViewTheme;
    public static final int privacyDialogTheme = R.style.PrivacyDialogTheme;
}
