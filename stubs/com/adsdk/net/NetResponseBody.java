// Stand-in for the ad SDK's own HTTP API (outside code): a response body (com.adsdk.netimpl.BodyAdapter implements it).
package com.adsdk.net;

import java.io.InputStream;

public abstract class NetResponseBody {

    public abstract byte[] bytes();

    public abstract String string();

    public abstract InputStream byteStream();

    public abstract NetMediaType contentType();

    public abstract long contentLength();

    public abstract void close();
}
