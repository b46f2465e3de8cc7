/*
 * Receives the two failure events that EventListenerAdapter forwards, a failed call and a failed
 * connection attempt, each with the NetCall it concerns.
 */
package com.adsdk.netimpl;

import com.adsdk.net.NetCall;
import com.adsdk.net.NetProtocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

public interface FailureListener  {

    /**
     * 请求执行失败
     */
    void onCallFailed(NetCall call, IOException e);

    /**
     * 与网路建立失败
     */
    void onConnectFailed(NetCall call, InetSocketAddress inetSocketAddress, Proxy proxy, NetProtocol protocol, IOException e);


}
