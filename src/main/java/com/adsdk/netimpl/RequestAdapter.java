package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCacheControl;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetUrl;
import com.lorradex.bd.h;

import java.util.Map;

/**
 * 请求对象
 */
@EffectVersion({0, 1, 748, 63})
public class RequestAdapter extends NetRequest {
    public h request;

    public RequestAdapter(h request) {
        this.request = request;
    }

    @Override
    public Map headers() {
        // The headers come straight from the wrapped request's header map.
        return request.qh().qh();
    }

    @Override
    public String url() {
        return request.hl().toString();
    }

    @Override
    public String method() {
        return request.ao();
    }

    @Override
    public String label() {
        return request.u();
    }

    @Override
    public NetUrl httpUrl() {
        // The url is parsed again on every call.
        return NetUrl.parse(url());
    }

    @Override
    public NetCacheControl cacheControl() {
        // This always reports noCache, whatever the wrapped request carries.
        return new NetCacheControl.Builder().noCache().build();
    }

    @Override
    public NetRequest.Builder newBuilder() {
        // Builds from the base NetRequest state, not from the wrapped request.
        return super.newBuilder();
    }

    @Override
    public String toString() {
        return request.toString();
    }


    @Override
    public Object tag() {
        return request.qs();
    }
}
