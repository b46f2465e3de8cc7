// Stand-in for the ad SDK's logger (outside code, not rebuilt): writes to android.util.Log.
package com.lorradex.log;

import android.util.Log;

public final class AdLogger {

    private AdLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
