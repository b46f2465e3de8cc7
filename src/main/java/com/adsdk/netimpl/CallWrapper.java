/*
 * Wraps a com.lorradex.bd Call as a NetCall and delegates execution, cancellation and cloning to
 * it. Results come back wrapped in ResponseAdapter, RequestAdapter or a new CallWrapper. For
 * asynchronous use, wrapCallback turns a NetCallback into a Callback, so results reach the caller
 * in the same adapter types.
 */
package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetCallback;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.lorradex.bd.Call;
import com.lorradex.bd.Callback;
import com.lorradex.bd.Response;

import java.io.IOException;

@EffectVersion({0, 1, 748, 45})
public class CallWrapper implements NetCall {
    public Call call;

    public CallWrapper(Call call) {
        this.call = call;
    }

    @Override
    public NetResponse execute() throws IOException {
        return new ResponseAdapter(call.execute());
    }

    @Override
    public NetRequest request() {
        return new RequestAdapter(call.request());
    }

    @Override
    public void enqueue(NetCallback responseCallback) {
        call.enqueue(wrapCallback(responseCallback));
    }

    // Shared by enqueue and DispatcherAdapter.pause. With a null responseCallback the returned
    // Callback ignores both outcomes. Each event wraps the Call it is handed in a fresh
    // CallWrapper, so the NetCall the callback sees is a new object every time.
    public static Callback wrapCallback(NetCallback responseCallback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (responseCallback != null) {
                    responseCallback.onFailure(new CallWrapper(call), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (responseCallback != null) {
                    responseCallback.onResponse(new CallWrapper(call), new ResponseAdapter(response));
                }
            }
        };
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    public NetCall cloneCall() {
        // This returns a new CallWrapper around call.clone(), not this instance.
        return new CallWrapper(call.clone());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to cloneCall instead of Object.clone, so the result wraps a cloned Call rather
        // than copying this wrapper's fields.
        return cloneCall();
    }
}
