/*
 * Copies the display's pixel width and height into public fields once; they stay zero until setup
 * runs and do not follow later rotation.
 */
package o;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen set-up: reads the display size once at start.
 */
public final class ScreenHelper {
    public static final ScreenHelper INSTANCE = new ScreenHelper();
    public int widthPixels;
    public int heightPixels;

    private ScreenHelper() {
    }

    public final void setup(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }
}
