// Stand-in for the ad SDK's repackaged OkHttp (outside code): Request and Request.Builder, handing on to
// okhttp3.Request; the fork's category and label ride along as a typed tag.
package com.lorradex.bd;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public HttpUrl url() {
        return request.url();
    }

    public Headers headers() {
        return request.headers();
    }

    public String method() {
        return request.method();
    }

    public String label() {
        Extras extras = request.tag(Extras.class);
        return extras == null ? null : extras.label;
    }

    public Object tag() {
        return request.tag();
    }

    public Builder newBuilder() {
        return new Builder(request.newBuilder(), request.tag(Extras.class));
    }

    @Override
    public String toString() {
        return request.toString();
    }

    static final class Extras {
        final String category;
        final String label;

        Extras(String category, String label) {
            this.category = category;
            this.label = label;
        }
    }

    /**
     * Unlike okhttp3's Request.Builder, this one has no header, removeHeader, headers, get or post
     * shortcuts, so those requests go through method and addHeader.
     */
    public static class Builder {
        private final okhttp3.Request.Builder builder;
        private String category;
        private String label;

        public Builder() {
            this(new okhttp3.Request.Builder(), null);
        }

        Builder(okhttp3.Request.Builder builder, Extras extras) {
            this.builder = builder;
            if (extras != null) {
                category = extras.category;
                label = extras.label;
            }
        }

        public Builder tag(Object tag) {
            builder.tag(tag);
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder method(String method, RequestBody body) {
            builder.method(method, body);
            return this;
        }

        public Builder cacheControl(CacheControl cacheControl) {
            builder.cacheControl(cacheControl);
            return this;
        }

        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Request build() {
            builder.tag(Extras.class, category == null && label == null ? null : new Extras(category, label));
            return new Request(builder.build());
        }
    }
}
