// Stand-in for the ad SDK's countdown listener of its dynamic render views (outside code, not rebuilt).
package com.adsdk.listener;

public interface TimeOutListener {
    /** State 0 means the ad may be skipped now; finished is true when the countdown has ended. */
    void onTimeOut(CharSequence text, boolean visible, int state, boolean finished);
}
