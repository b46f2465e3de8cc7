// Stand-in for the ad SDK's effect spec (outside code, not rebuilt): one effect of an ad. Mode 0
// draws it in the ad's own container, any other mode in the top-level container.
package com.lorradex.data;

public class EffectSpec {

    private final int mode;

    public EffectSpec(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
