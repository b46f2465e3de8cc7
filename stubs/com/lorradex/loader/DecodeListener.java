// Stand-in for the ad SDK image loader's result listener (outside code, not rebuilt): exactly one
// of the two methods is called per load.
package com.lorradex.loader;

public interface DecodeListener {
    void onDecoded(DecodedImage result);

    void onError(int code, String message, Throwable error);
}
