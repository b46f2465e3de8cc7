// Stand-in for the ad SDK's effect repository (outside code, not rebuilt): the effect specs that
// the SDK read from each ad response.
package com.lorradex.data;

import com.lorradex.response.AdResponse;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class EffectRepository {

    private static final Map<AdResponse, List<EffectSpec>> SPECS = new WeakHashMap<>();

    private EffectRepository() {
    }

    public static void putEffectSpecs(AdResponse response, List<EffectSpec> specs) {
        SPECS.put(response, specs);
    }

    public static List<EffectSpec> getEffectSpecs(AdResponse response) {
        return SPECS.get(response);
    }

    public static boolean hasEffects(AdResponse response) {
        List<EffectSpec> specs = SPECS.get(response);
        return specs != null && !specs.isEmpty();
    }

    // The ad's first effect, or null when it has none.
    public static EffectSpec getEffectSpec(AdResponse response) {
        return hasEffects(response) ? SPECS.get(response).get(0) : null;
    }
}
