// Stand-in for the ad SDK's own HTTP API (outside code): a call (com.adsdk.netimpl.CallWrapper implements it).
package com.adsdk.net;

import java.io.IOException;

public interface NetCall extends Cloneable {

    NetResponse execute() throws IOException;

    NetRequest request();

    void enqueue(NetCallback responseCallback);

    void cancel();

    boolean isExecuted();

    NetCall cloneCall();

    Object clone() throws CloneNotSupportedException;
}
