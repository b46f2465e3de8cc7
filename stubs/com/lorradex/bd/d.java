// Stand-in for the ad SDK's repackaged OkHttp (outside code): EventListener (okhttp3.EventListener), the two
// failure events; ud.hl.hl(d) hands OkHttp's events on to it.
package com.lorradex.bd;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

public abstract class d {
    /** callFailed */
    public void hl(qs call, IOException ioe) {
    }

    /** connectFailed */
    public void hl(qs call, InetSocketAddress inetSocketAddress, Proxy proxy, zt protocol, IOException ioe) {
    }
}
