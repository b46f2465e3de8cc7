package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetMediaType;
import com.adsdk.net.NetResponseBody;
import com.lorradex.bd.m;
import com.lorradex.bd.q;

import java.io.InputStream;

/**
 * 响应体
 */
@EffectVersion({0, 1, 748, 60})
public class BodyAdapter extends NetResponseBody {
    public q body;

    public BodyAdapter(q body) {
        this.body = body;
    }

    @Override
    public byte[] bytes() {
        // Any exception while reading yields an empty array instead of being thrown. string()
        // yields "" in the same way.
        try {
            return body.qs();
        } catch (Exception e) {

        }
        return new byte[0];
    }

    @Override
    public String string() {
        try {
            return body.rj();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public InputStream byteStream() {
        // With a null body, byteStream and contentType return null and contentLength returns -1.
        if (body != null) {
            return body.k();
        }
        return null;
    }

    @Override
    public NetMediaType contentType() {
        if (body == null) {
            return null;
        }
        m mediaType = body.hl();
        if (mediaType == null) {
            return null;
        }
        // The last argument is null when mediaType.qh() returns null.
        return new NetMediaType(mediaType.toString(), mediaType.hl(), mediaType.ao(), mediaType.qh() != null ? mediaType.qh().name() : null);
    }

    @Override
    public long contentLength() {
        if (body != null) {
            return body.ao();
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
