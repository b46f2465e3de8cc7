// Stand-in for the ad SDK's repackaged OkHttp (outside code): CacheControl and its Builder (okhttp3).
package com.lorradex.bd;

import okhttp3.CacheControl;

public class k {
    final CacheControl cacheControl;

    k(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    /** CacheControl.Builder */
    public static class hl {
        private final CacheControl.Builder builder = new CacheControl.Builder();

        /** noCache */
        public hl hl() {
            builder.noCache();
            return this;
        }

        /** build */
        public k qh() {
            return new k(builder.build());
        }
    }
}
