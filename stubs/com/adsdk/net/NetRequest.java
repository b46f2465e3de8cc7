// Stand-in for the ad SDK's own HTTP API (outside code): a request with its own state, filled by its Builder.
package com.adsdk.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetRequest {
    private String url;
    private String method = "GET";
    private Map<String, List<String>> headers = new LinkedHashMap<>();
    private NetRequestBody body;
    private Object tag;
    private String label;
    private String category;
    private NetCacheControl cacheControl;

    protected NetRequest() {
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public String label() {
        return label;
    }

    public String category() {
        return category;
    }

    public NetRequestBody body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public NetUrl httpUrl() {
        return NetUrl.parse(url);
    }

    public NetCacheControl cacheControl() {
        return cacheControl;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final NetRequest request = new NetRequest();

        public Builder() {
        }

        Builder(NetRequest from) {
            request.url = from.url;
            request.method = from.method;
            for (Map.Entry<String, List<String>> e : from.headers.entrySet()) {
                request.headers.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            request.body = from.body;
            request.tag = from.tag;
            request.label = from.label;
            request.category = from.category;
            request.cacheControl = from.cacheControl;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method, NetRequestBody body) {
            request.method = method;
            request.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }

        public Builder tag(Object tag) {
            request.tag = tag;
            return this;
        }

        public Builder label(String label) {
            request.label = label;
            return this;
        }

        public Builder category(String category) {
            request.category = category;
            return this;
        }

        public Builder cacheControl(NetCacheControl cacheControl) {
            request.cacheControl = cacheControl;
            return this;
        }

        public NetRequest build() {
            return new Builder(request).request;
        }
    }
}
