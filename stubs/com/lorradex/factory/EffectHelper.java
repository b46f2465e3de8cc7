// Stand-in for the ad SDK's effect helper (outside code, not rebuilt). The SDK loads an effect's
// resources here before it is shown; the stand-in's effects have none to load.
package com.lorradex.factory;

import com.lorradex.data.EffectSpec;
import com.lorradex.response.AdResponse;

public final class EffectHelper {

    private EffectHelper() {
    }

    public static void prepare(AdResponse response, EffectSpec spec) {
    }
}
