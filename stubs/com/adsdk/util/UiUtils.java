// Stand-in for the ad SDK's UI helpers (outside code, not rebuilt): dp to px by display density.
package com.adsdk.util;

import android.content.Context;

public final class UiUtils {

    private UiUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
