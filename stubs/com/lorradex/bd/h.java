// Stand-in for the ad SDK's repackaged OkHttp (outside code): Request and Request.Builder, handing on to
// okhttp3.Request; the fork's category and label ride along as a typed tag.
package com.lorradex.bd;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class h {
    final Request request;

    h(Request request) {
        this.request = request;
    }

    /** url */
    public HttpUrl hl() {
        return request.url();
    }

    /** headers */
    public Headers qh() {
        return new Headers(request.headers());
    }

    /** method */
    public String ao() {
        return request.method();
    }

    /** label */
    public String u() {
        Extras extras = request.tag(Extras.class);
        return extras == null ? null : extras.label;
    }

    /** tag */
    public Object qs() {
        return request.tag();
    }

    /** newBuilder */
    public h.hl s() {
        return new h.hl(request.newBuilder(), request.tag(Extras.class));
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

    /** Request.Builder */
    public static class hl {
        private final Request.Builder builder;
        private String category;
        private String label;

        public hl() {
            this(new Request.Builder(), null);
        }

        hl(Request.Builder builder, Extras extras) {
            this.builder = builder;
            if (extras != null) {
                category = extras.category;
                label = extras.label;
            }
        }

        /** tag */
        public hl hl(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** category */
        public hl qh(String category) {
            this.category = category;
            return this;
        }

        /** label */
        public hl k(String label) {
            this.label = label;
            return this;
        }

        /** url */
        public hl hl(String url) {
            builder.url(url);
            return this;
        }

        /** method */
        public hl hl(String method, gy body) {
            builder.method(method, body == null ? null : body.body);
            return this;
        }

        /** cacheControl */
        public hl hl(k cacheControl) {
            builder.cacheControl(cacheControl.cacheControl);
            return this;
        }

        /** addHeader */
        public hl hl(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** build */
        public h hl() {
            builder.tag(Extras.class, category == null && label == null ? null : new Extras(category, label));
            return new h(builder.build());
        }
    }
}
