// Stand-in for the ad SDK's own HTTP API (outside code): a parsed http(s) URL.
package com.adsdk.net;

import java.net.URI;
import java.net.URISyntaxException;

public class NetUrl {
    private final String url;

    private NetUrl(String url) {
        this.url = url;
    }

    /** The URL, or null when it is not an absolute http or https URL. */
    public static NetUrl parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
        } catch (URISyntaxException e) {
            return null;
        }
        return new NetUrl(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
