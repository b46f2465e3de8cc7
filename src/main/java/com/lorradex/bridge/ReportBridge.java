/*
 * Packs each report or fetch call into a SparseArray for one shared callback function, which does
 * the work and supplies any result. Keys -99999987 and -99999985 hold the call code and the
 * expected return type, and arguments go under key 0. A null constructor argument is replaced by
 * ParamHelper.FALLBACK.
 */
package com.lorradex.bridge;

import android.util.SparseArray;

import java.util.function.Function;

import org.json.JSONObject;

import com.lorradex.annotation.EffectVersion;
import com.lorradex.param.ParamHelper;

@EffectVersion(values = {0, 1, 859, 32})
public class ReportBridge {
    // 参数表：-99999987 为调用码，-99999985 为返回类型，0 起为参数
    public final Function<SparseArray<Object>, Object> callback;


    public void reportClose() {
        SparseArray<Object> params = new SparseArray<>(2);
        params.put(-99999987, 144105);
        params.put(-99999985, Void.class);
        callback.apply(params);
    }
    public JSONObject fetchInfo() {
        SparseArray<Object> params = new SparseArray<>(2);
        params.put(-99999987, 144102);
        params.put(-99999985, JSONObject.class);
        // The callback's result is cast as is, so null comes back as null and a result of any
        // other type throws ClassCastException here.
        return (JSONObject)callback.apply(params);
    }

    public ReportBridge(Function<SparseArray<Object>, Object> call) {
        this.callback = call != null ? call : ParamHelper.FALLBACK;
    }
    public void reportUpdate(JSONObject data) {
        // Capacity 3 is the two header keys plus the data at key 0; null data is still passed on.
        SparseArray<Object> params = new SparseArray<>(3);
        params.put(-99999987, 144103);
        params.put(-99999985, Void.class);
        params.put(0, data);
        callback.apply(params);
    }
    public void reportOpen(JSONObject data) {
        SparseArray<Object> params = new SparseArray<>(3);
        params.put(-99999987, 144101);
        params.put(-99999985, Void.class);
        params.put(0, data);
        callback.apply(params);
    }
    public void reportDelete(JSONObject data) {
        SparseArray<Object> params = new SparseArray<>(3);
        params.put(-99999987, 144104);
        params.put(-99999985, Void.class);
        params.put(0, data);
        callback.apply(params);
    }
}
