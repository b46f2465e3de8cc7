package com.lorradex.bridge;

import android.util.SparseArray;

import java.util.function.Function;

import org.json.JSONObject;

import com.lorradex.annotation.EffectVersion;
import com.lorradex.param.ParamHelper;

/**
 * Each method packs a call code under -99999987 and a return type under -99999985 into a fresh
 * SparseArray and passes it to callback. Nothing is cached between calls.
 */
@EffectVersion(values = {0, 1, 859, 32})
public class ReportBridge {
    // 参数表：-99999987 为调用码，-99999985 为返回类型，0 起为参数
    public final Function<SparseArray<Object>, Object> callback;


    public void reportClose() {
        // Capacity 2 matches the two header keys. Methods that take an argument size the array for
        // 3.
        SparseArray<Object> cusBundle = new SparseArray<>(2);
        cusBundle.put(-99999987, 144105);
        cusBundle.put(-99999985, Void.class);
        callback.apply(cusBundle);
    }
    public JSONObject fetchInfo() {
        SparseArray<Object> cusBundle = new SparseArray<>(2);
        cusBundle.put(-99999987, 144102);
        cusBundle.put(-99999985, JSONObject.class);
        // The cast needs callback to return a JSONObject or null for this call code. Any other
        // result throws ClassCastException here.
        return (JSONObject)callback.apply(cusBundle);
    }

    public ReportBridge(Function<SparseArray<Object>, Object> call) {
        // A null function is replaced by ParamHelper.FALLBACK, so callback is never null and no
        // method checks it.
        this.callback = call != null ? call : ParamHelper.FALLBACK;
    }
    public void reportUpdate(JSONObject data) {
        SparseArray<Object> cusBundle = new SparseArray<>(3);
        cusBundle.put(-99999987, 144103);
        cusBundle.put(-99999985, Void.class);
        // data goes in as given, null included.
        cusBundle.put(0, data);
        callback.apply(cusBundle);
    }
    public void reportOpen(JSONObject data) {
        SparseArray<Object> cusBundle = new SparseArray<>(3);
        cusBundle.put(-99999987, 144101);
        cusBundle.put(-99999985, Void.class);
        cusBundle.put(0, data);
        callback.apply(cusBundle);
    }
    public void reportDelete(JSONObject data) {
        SparseArray<Object> cusBundle = new SparseArray<>(3);
        cusBundle.put(-99999987, 144104);
        cusBundle.put(-99999985, Void.class);
        cusBundle.put(0, data);
        callback.apply(cusBundle);
    }
}
