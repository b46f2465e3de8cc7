// Stand-in for the ad SDK's own HTTP API (outside code): cache directives of a request (only no-cache).
package com.adsdk.net;

public class NetCacheControl {
    public boolean noCache;

    public static class Builder {
        private boolean noCache;

        public Builder noCache() {
            noCache = true;
            return this;
        }

        public NetCacheControl build() {
            NetCacheControl cacheControl = new NetCacheControl();
            cacheControl.noCache = noCache;
            return cacheControl;
        }
    }
}
