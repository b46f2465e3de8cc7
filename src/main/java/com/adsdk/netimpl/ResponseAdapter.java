/*
 * Exposes a com.lorradex.bd Response as a NetResponse, forwarding each accessor and wrapping the
 * request and body in RequestAdapter and BodyAdapter. ClientAdapter's interceptor bridge casts
 * NetResponse results back to this class. It reads the public response field to hand the
 * underlying Response back to the client.
 */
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

    // code(), description() and headers() return 0 or null when response is null. Every other
    // method dereferences response directly.
    public Response response;

    public ResponseAdapter(Response response) {
        this.response = response;
    }

    @Override
    public NetRequest request() {
        // Each call creates a new RequestAdapter over response.request().
        return new RequestAdapter(response.request());
    }

    @Override
    public int code() {
        if (response != null) {
            return response.code();
        }
        return 0;
    }

    @Override
    public String description() {
        if (response == null) {
            return null;
        }
        return response.description();
    }

    @Override
    public long sentRequestAtMillis() {
        return response.sentRequestAtMillis();
    }

    @Override
    public NetHeaders headers() {
        if (response == null) return null;
        return new NetHeaders(response.headerMultimap());
    }

    @Override
    public String header(String name, String defaultValue) {
        return response.header(name, defaultValue);
    }

    @Override
    public long receivedResponseAtMillis() {
        return response.receivedResponseAtMillis();
    }

    // The single-argument form, with no default value, unlike header(name, defaultValue).
    public String getHeader(String name) {
        return response.header(name);
    }

    @Override
    public String toString() {
        return response.toString();
    }

    @Override
    public ProtocolInfo protocolInfo() {
        // Only the protocol's id is passed on to ProtocolInfo.
        return new ProtocolInfo(response.protocol().id);
    }

    @Override
    public NetResponseBody body() {
        // Each call wraps response.body() anew, so two calls give two distinct BodyAdapter objects.
        return new BodyAdapter(response.body());
    }

    @Override
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    @Override
    public void close() {
        response.close();
    }

    @Override
    public String message() {
        return response.message();
    }

}
