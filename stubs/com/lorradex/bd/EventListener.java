// Stand-in for the ad SDK's repackaged OkHttp (outside code): EventListener (okhttp3.EventListener), the two
// failure events; OkHttpClient.Builder.eventListener hands OkHttp's events on to it.
package com.lorradex.bd;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * okhttp3.EventListener also has start, DNS, connect, request, response and end callbacks, which
 * this one lacks.
 */
public abstract class EventListener {
    public void callFailed(Call call, IOException ioe) {
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                              IOException ioe) {
    }
}
