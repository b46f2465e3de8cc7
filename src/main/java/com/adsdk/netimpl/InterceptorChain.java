/*
 * Presents a com.lorradex.bd interceptor chain as a NetInterceptor.Chain. A NetInterceptor
 * registered through ClientAdapter can then read the current request and continue the chain,
 * receiving the result as a ResponseAdapter that the bridge in ClientAdapter unwraps again.
 */
package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetInterceptor;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.lorradex.bd.Interceptor;
import com.lorradex.bd.Request;

import java.io.IOException;

@EffectVersion({0, 1, 748, 20})
public class InterceptorChain implements NetInterceptor.Chain {

    public Interceptor.Chain chain;

    public InterceptorChain(Interceptor.Chain chain) {
        this.chain = chain;
    }

    @Override
    public NetResponse proceed(NetRequest request) throws IOException {
        Request current = chain.request();
        // Only request.url() is taken from the argument. Everything else is rebuilt from the
        // chain's own current request.
        return new ResponseAdapter(chain.proceed(current.newBuilder().url(request.url()).build()));
    }

    @Override
    public NetRequest request() {
        // Each call wraps the chain's current request in a new RequestAdapter.
        return new RequestAdapter(chain.request());
    }
}
