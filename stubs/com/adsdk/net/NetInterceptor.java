// Stand-in for the ad SDK's own HTTP API (outside code): an application interceptor and its chain.
package com.adsdk.net;

import java.io.IOException;

public interface NetInterceptor {

    /** Must return the response that chain.proceed gave (or the chain's implementation cannot carry it on). */
    NetResponse intercept(Chain chain) throws IOException;

    interface Chain {

        NetResponse proceed(NetRequest request) throws IOException;

        NetRequest request();
    }
}
