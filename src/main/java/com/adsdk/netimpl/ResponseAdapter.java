package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetHeaders;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.adsdk.net.NetResponseBody;
import com.adsdk.net.ProtocolInfo;
import com.lorradex.bd.Response;

/**
 * http 响应数据
 */
@EffectVersion({0, 1, 748, 90})
public class ResponseAdapter extends NetResponse {

    // code(), description() and headers() return 0 or null when body is null. Every other method
    // dereferences body directly.
    public Response body;

    public ResponseAdapter(Response body) {
        this.body = body;
    }

    @Override
    public NetRequest request() {
        // Each call builds a new RequestAdapter. Nothing is cached.
        return new RequestAdapter(body.request());
    }

    @Override
    public int code() {
        if (body != null) {
            return body.code();
        }
        return 0;
    }

    @Override
    public String description() {
        if (body == null) {
            return null;
        }
        return body.description();
    }

    @Override
    public long sentRequestAtMillis() {
        return body.sentRequestAtMillis();
    }

    @Override
    public NetHeaders headers() {
        if (body == null) return null;
        return new NetHeaders(body.headerMultimap());
    }

    @Override
    public String header(String name, String defaultValue) {
        return body.header(name, defaultValue);
    }

    @Override
    public long receivedResponseAtMillis() {
        return body.receivedResponseAtMillis();
    }

    public String getHeader(String name) {
        return body.header(name);
    }

    @Override
    public String toString() {
        return body.toString();
    }

    @Override
    public ProtocolInfo protocolInfo() {
        return new ProtocolInfo(body.protocol().id);
    }

    @Override
    public NetResponseBody body() {
        // Each call wraps body.body() anew, so two calls give two distinct BodyAdapter objects.
        return new BodyAdapter(body.body());
    }

    @Override
    public boolean isSuccessful() {
        return body.isSuccessful();
    }

    @Override
    public void close() {
        // This closes the wrapped response, which the BodyAdapter from body() also reads from.
        body.close();
    }

    @Override
    public String message() {
        return body.message();
    }

}
