// Stand-in for the ad SDK's own HTTP API (outside code): a media type, e.g. "text/plain; charset=utf-8".
package com.adsdk.net;

public class NetMediaType {
    public final String type;
    public final String subtype;
    public final String charset;
    private final String full;

    public NetMediaType(String full, String type, String subtype, String charset) {
        this.full = full;
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    @Override
    public String toString() {
        return full;
    }
}
