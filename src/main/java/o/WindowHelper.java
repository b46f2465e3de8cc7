/*
 * Puts an activity's window into immersive mode: content is laid out behind the system bars, the
 * bars are hidden, and a swipe from the edge shows them briefly.
 */
package o;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Window set-up for the launch screen: full screen, system bars shown on a swipe only.
 */
public final class WindowHelper {
    public static final WindowHelper INSTANCE = new WindowHelper();

    private WindowHelper() {
    }

    public final void setup(Activity activity) {
        Window window = activity.getWindow();
        // With false the app draws under the bar areas, so hiding the bars leaves no empty strip.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }
}
