// Stand-in for the ad SDK's debug logger (outside code, not rebuilt): debug output through
// android.util.Log, switched on per tag the Android way (log.tag.lorradex = DEBUG). AdLogger is
// the same logger under another name.
package com.lorradex.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "lorradex";

    Logger() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
