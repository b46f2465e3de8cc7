package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetInterceptor;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.lorradex.bd.h;
import com.lorradex.bd.rk;

import java.io.IOException;

@EffectVersion({0, 1, 748, 20})
public class InterceptorChain implements NetInterceptor.Chain {

    public rk.hl chain;

    public InterceptorChain(rk.hl chain) {
        this.chain = chain;
    }

    @Override
    public NetResponse proceed(NetRequest request) throws IOException {
        h h = chain.hl();
        // Only request.url() is taken from the argument. Everything else is rebuilt from the
        // chain's own current request h.
        return new ResponseAdapter(chain.hl(h.s().hl(request.url()).hl()));
    }

    @Override
    public NetRequest request() {
        return new RequestAdapter(chain.hl());
    }
}
