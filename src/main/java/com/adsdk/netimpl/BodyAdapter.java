/*
 * Adapts an OkHttp ResponseBody to the NetResponseBody type and forwards each read and metadata
 * call to the wrapped body. bytes() and string() turn any exception into an empty value.
 * byteStream(), contentType(), contentLength() and close() test for a null body and then return
 * null or -1, or do nothing.
 */
package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetMediaType;
import com.adsdk.net.NetResponseBody;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 响应体
 */
@EffectVersion({0, 1, 748, 60})
public class BodyAdapter extends NetResponseBody {
    // Set only by the constructor and may be null. bytes() and string() absorb a null body through
    // their catch blocks; the other methods test for it.
    public ResponseBody body;

    public BodyAdapter(ResponseBody body) {
        this.body = body;
    }

    @Override
    public byte[] bytes() {
        try {
            return body.bytes();
        } catch (Exception e) {

        }
        // Reached when body.bytes() threw, including a NullPointerException from a null body.
        // Callers therefore cannot tell a failed read from an empty body.
        return new byte[0];
    }

    @Override
    public String string() {
        try {
            return body.string();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public InputStream byteStream() {
        if (body != null) {
            return body.byteStream();
        }
        return null;
    }

    @Override
    public NetMediaType contentType() {
        if (body == null) {
            return null;
        }
        MediaType mediaType = body.contentType();
        if (mediaType == null) {
            return null;
        }
        // The last argument is null when mediaType.charset() returns null.
        return new NetMediaType(mediaType.toString(), mediaType.type(), mediaType.subtype(), mediaType.charset() != null ? mediaType.charset().name() : null);
    }

    @Override
    public long contentLength() {
        if (body != null) {
            return body.contentLength();
        }
        return -1;
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
        }
    }
}
