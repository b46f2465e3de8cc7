// Stand-in for the ad SDK's own HTTP API (outside code): the client that com.adsdk.netimpl.ClientAdapter implements.
package com.adsdk.net;

import com.adsdk.netimpl.FailureListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class NetClient {

    protected NetClient(Builder builder) {
    }

    public abstract NetCall newCall(NetRequest request);

    public abstract NetDispatcher dispatcher();

    /** The client settings, read by the implementation's constructor. */
    public static class Builder {
        public long connectTimeout = 10;
        public TimeUnit connectTimeUnit = TimeUnit.SECONDS;
        public long readTimeout = 10;
        public TimeUnit readTimeUnit = TimeUnit.SECONDS;
        public long writeTimeout = 10;
        public TimeUnit writeTimeUnit = TimeUnit.SECONDS;
        public boolean followRedirects = true;
        public boolean followSslRedirects = true;
        public FailureListener failureListener;
        public List<NetInterceptor> interceptors = new ArrayList<>();
    }
}
