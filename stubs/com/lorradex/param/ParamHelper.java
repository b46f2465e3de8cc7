// Stand-in for the ad SDK's parameter helper (outside code, not rebuilt): builds PluginValueSets
// from int-keyed arrays, and holds the no-op bridge function.
package com.lorradex.param;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.function.Function;

public class ParamHelper {

    /** The empty set, the default when there is no delegate. */
    public static final ParamHelper DEFAULT = new ParamHelper(new SparseArray<>());

    /** A bridge function that handles nothing and answers null. */
    public static final Function<SparseArray<Object>, Object> FALLBACK = params -> null;

    private final SparseArray<Object> values;

    private ParamHelper(SparseArray<Object> values) {
        this.values = values;
    }

    // Copies the array, so the built set does not share it with its source.
    public static ParamHelper of(SparseArray<Object> values) {
        return new ParamHelper(values != null ? values.clone() : new SparseArray<>());
    }

    public PluginValueSet build() {
        return new PluginValueSet(values.clone());
    }

    public SparseArray<Object> sparseArray() {
        return values.clone();
    }
}
