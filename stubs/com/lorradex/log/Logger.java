// Stand-in for the ad SDK's debug logger (outside code, not rebuilt): debug output through
// android.util.Log, switched on per tag the Android way (log.tag.lorradex = DEBUG).
package com.lorradex.log;

import android.util.Log;

public final class Logger {

    private static final String TAG = "lorradex";

    private Logger() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
