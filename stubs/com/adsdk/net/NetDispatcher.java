// Stand-in for the ad SDK's own HTTP API (outside code): the dispatcher that com.adsdk.netimpl.DispatcherAdapter implements.
package com.adsdk.net;

import java.util.List;

public abstract class NetDispatcher {

    public abstract void setMaxRequests(int maxOfRequest);

    public abstract void setMaxConcurrentRequests(int maxOfRequest);

    public abstract void setMaxRequestsPerHost(int maxOfHost);

    public abstract boolean pause(String pauseTag, NetCall call, NetCallback callback);

    public abstract List<NetCall> runningCalls();

    public abstract List<NetCall> queuedCalls();
}
