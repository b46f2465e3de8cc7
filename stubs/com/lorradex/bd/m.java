// Stand-in for the ad SDK's repackaged OkHttp (outside code): MediaType, handing on to okhttp3.MediaType.
package com.lorradex.bd;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public class m {
    final MediaType mediaType;

    m(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.get */
    public static m hl(String mediaType) {
        return new m(MediaType.get(mediaType));
    }

    /** type */
    public String hl() {
        return mediaType.type();
    }

    /** subtype */
    public String ao() {
        return mediaType.subtype();
    }

    /** charset */
    public Charset qh() {
        return mediaType.charset();
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
