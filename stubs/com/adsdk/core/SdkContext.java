// Stand-in for the ad SDK's global context holder (outside code, not rebuilt): the application
// context handed in at SDK start, and the SDK's strict-mode switch.
package com.adsdk.core;

import android.content.Context;

public final class SdkContext {

    private static volatile Context context;
    private static volatile boolean strictMode;

    private SdkContext() {
    }

    public static void setContext(Context value) {
        context = value.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setStrictMode(boolean value) {
        strictMode = value;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }
}
