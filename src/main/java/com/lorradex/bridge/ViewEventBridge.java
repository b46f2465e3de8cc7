/*
 * Forwards view open, close and dismiss events to one callback function, each as a SparseArray
 * holding the call code, a Void return type and the arguments from key 0 up. Results are ignored,
 * and a null constructor argument falls back to ParamHelper.FALLBACK.
 */
package com.lorradex.bridge;

import android.util.SparseArray;
import android.view.View;

import com.lorradex.event.ViewEvent;
import com.lorradex.annotation.EffectVersion;
import com.lorradex.param.ParamHelper;

import java.util.function.Function;

@EffectVersion(values = {0, 1, 859, 17})
public class ViewEventBridge {
    // 参数表：-99999987 为调用码，-99999985 为返回类型，0 起为参数
    public final Function<SparseArray<Object>, Object> callback;

    public void sendDismiss(ViewEvent event) {
        SparseArray<Object> params = new SparseArray<>(3);
        // Here the event sits at key 0, while closeView and openView put the view at 0 and the
        // event at 1.
        params.put(0, event);
        params.put(-99999987, 141103);
        params.put(-99999985, Void.class);
        callback.apply(params);
    }

    public ViewEventBridge(Function<SparseArray<Object>, Object> call) {
        this.callback = call != null ? call : ParamHelper.FALLBACK;
    }
    public void closeView(View view, ViewEvent event) {
        SparseArray<Object> params = new SparseArray<>(4);
        params.put(0, view);
        params.put(1, event);
        params.put(-99999987, 141102);
        params.put(-99999985, Void.class);
        callback.apply(params);
    }
    public void openView(View view, ViewEvent event) {
        SparseArray<Object> params = new SparseArray<>(4);
        params.put(0, view);
        params.put(1, event);
        params.put(-99999987, 141101);
        params.put(-99999985, Void.class);
        callback.apply(params);
    }
}
