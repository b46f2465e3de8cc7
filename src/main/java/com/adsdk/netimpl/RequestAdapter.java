/*
 * Exposes a com.lorradex.bd Request through the NetRequest accessors and reads headers, URL,
 * method, label and tag from it on each call. httpUrl() reparses the URL's string form through
 * NetUrl.parse.
 */
package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCacheControl;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetUrl;
import com.lorradex.bd.Request;

import java.util.Map;

/**
 * 请求对象
 */
@EffectVersion({0, 1, 748, 63})
public class RequestAdapter extends NetRequest {
    public Request request;

    public RequestAdapter(Request request) {
        this.request = request;
    }

    @Override
    public Map headers() {
        return request.headers().toMultimap();
    }

    @Override
    public String url() {
        return request.url().toString();
    }

    @Override
    public String method() {
        return request.method();
    }

    @Override
    public String label() {
        return request.label();
    }

    @Override
    public NetUrl httpUrl() {
        return NetUrl.parse(url());
    }

    @Override
    public NetCacheControl cacheControl() {
        // Reports no-cache whatever the wrapped request carries. If this adapter is passed back to
        // ClientAdapter.newCall, that call therefore gets a no-cache directive.
        return new NetCacheControl.Builder().noCache().build();
    }

    @Override
    public NetRequest.Builder newBuilder() {
        return super.newBuilder();
    }

    @Override
    public String toString() {
        return request.toString();
    }


    @Override
    public Object tag() {
        return request.tag();
    }
}
