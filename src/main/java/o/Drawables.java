/*
 * Re-exports the app's notification icon id under a name used in this package.
 */
package o;

import com.sysalor.rushuisleepbook.R;

/** Drawable ids (the app's R.drawable). */
public final class Drawables {
    public static final int notificationIcon = R.drawable.notification_icon;
}
