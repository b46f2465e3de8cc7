// Stand-in for the ad SDK image loader's decoded result (outside code, not rebuilt): the Bitmap.
package com.lorradex.loader;

public final class DecodedImage {
    private final Object content;

    public DecodedImage(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
