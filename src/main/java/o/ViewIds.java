/*
 * Re-exports the view ids of the splash layout and the consent dialog: image, splash container,
 * progress bar with its container, message text and the two buttons.
 */
package o;

import com.sysalor.rushuisleepbook.R;

/** View ids (the app's R.id). */
public final class ViewIds {
    public static final int splashImage = R.id.splash_image;
    public static final int splashContainer = R.id.splash_container;
    public static final int progressContainer = R.id.progress_container;
    public static final int progressBar = R.id.progress_bar;
    public static final int dialogMessage = R.id.dialog_message;
    public static final int agreeButton = R.id.agree_button;
    public static final int exitButton = R.id.exit_button;
}
