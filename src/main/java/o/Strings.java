/*
 * Re-exports string ids for a default title and for the consent sheet's title, message and action
 * text.
 */
package o;

import com.sysalor.rushuisleepbook.R;

/** String ids (the app's R.string). */
public final class Strings {
    public static final int defaultTitle = R.string.default_title;
    public static final int privacyTitle = R.string.privacy_title;
    public static final int privacyMessage = R.string.privacy_message;
    public static final int privacyAction = R.string.privacy_action;
}
