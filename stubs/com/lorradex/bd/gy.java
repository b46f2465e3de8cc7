// Stand-in for the ad SDK's repackaged OkHttp (outside code): RequestBody, handing on to okhttp3.RequestBody.
package com.lorradex.bd;

import okhttp3.RequestBody;

public class gy {
    final RequestBody body;

    gy(RequestBody body) {
        this.body = body;
    }

    /** create(MediaType, String) */
    public static gy hl(m contentType, String content) {
        return new gy(RequestBody.create(content, contentType.mediaType));
    }

    /** create(MediaType, byte[]) */
    public static gy hl(m contentType, byte[] content) {
        return new gy(RequestBody.create(content, contentType.mediaType));
    }
}
