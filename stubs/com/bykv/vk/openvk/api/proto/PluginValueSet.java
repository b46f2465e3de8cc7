// Stand-in for the ad SDK's plugin value set (outside code, not rebuilt): a slot's key/value
// configuration keyed by int, as ParamHelper builds it and PluginAdSource reads it.
package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

public class PluginValueSet {

    private final SparseArray<Object> values;

    public PluginValueSet(SparseArray<Object> values) {
        this.values = values;
    }

    public SparseArray<Object> sparseArray() {
        return values;
    }
}
