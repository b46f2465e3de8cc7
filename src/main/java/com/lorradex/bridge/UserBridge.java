/*
 * Sends lifecycle reports through one callback function, as a SparseArray per call. Each array
 * holds the call code and a Void return type under the two negative keys, plus any JSON payload at
 * key 0. Every method here discards the callback's result, and a null constructor argument falls
 * back to ParamHelper.FALLBACK.
 */
package com.lorradex.bridge;

import android.util.SparseArray;

import java.util.function.Function;

import org.json.JSONObject;

import com.lorradex.annotation.EffectVersion;
import com.lorradex.param.ParamHelper;

@EffectVersion(values = {0, 1, 859, 45})
public class UserBridge {
    // 参数表：-99999987 为调用码，-99999985 为返回类型，0 起为参数
    public final Function<SparseArray<Object>, Object> callback;
    public UserBridge(Function<SparseArray<Object>, Object> call) {
        this.callback = call != null ? call : ParamHelper.FALLBACK;
    }
    public void reportEnd(JSONObject data) {
        SparseArray<Object> params = new SparseArray<>(3);
        params.put(-99999987, 145102);
        params.put(-99999985, Void.class);
        params.put(0, data);
        callback.apply(params);
    }
    public void reportStart(JSONObject data) {
        SparseArray<Object> params = new SparseArray<>(3);
        params.put(-99999987, 145101);
        params.put(-99999985, Void.class);
        params.put(0, data);
        callback.apply(params);
    }
    public void reportInit() {
        // Only reportInit sends no payload, so capacity 2 holds just the two header keys.
        SparseArray<Object> params = new SparseArray<>(2);
        params.put(-99999987, 145104);
        params.put(-99999985, Void.class);
        callback.apply(params);
    }
    public void reportPause(JSONObject data) {
        SparseArray<Object> params = new SparseArray<>(3);
        params.put(-99999987, 145103);
        params.put(-99999985, Void.class);
        params.put(0, data);
        callback.apply(params);
    }
}
