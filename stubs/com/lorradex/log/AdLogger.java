// Stand-in for the ad SDK's logger (outside code, not rebuilt): Logger, under the name AdLinkInfo uses.
package com.lorradex.log;

public final class AdLogger extends Logger {

    private AdLogger() {
    }
}
