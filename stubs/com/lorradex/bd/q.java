// Stand-in for the ad SDK's repackaged OkHttp (outside code): ResponseBody, handing on to okhttp3.ResponseBody.
package com.lorradex.bd;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class q {
    private final ResponseBody body;

    q(ResponseBody body) {
        this.body = body;
    }

    /** bytes */
    public byte[] qs() throws IOException {
        return body.bytes();
    }

    /** string */
    public String rj() throws IOException {
        return body.string();
    }

    /** byteStream */
    public InputStream k() {
        return body.byteStream();
    }

    /** contentType */
    public m hl() {
        MediaType type = body.contentType();
        return type == null ? null : new m(type);
    }

    /** contentLength */
    public long ao() {
        return body.contentLength();
    }

    public void close() {
        body.close();
    }
}
