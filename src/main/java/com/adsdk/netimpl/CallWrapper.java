package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetCallback;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.lorradex.bd.qs;
import com.lorradex.bd.rj;
import com.lorradex.bd.zr;

import java.io.IOException;

@EffectVersion({0, 1, 748, 45})
public class CallWrapper implements NetCall {
    public qs call;

    public CallWrapper(qs call) {
        this.call = call;
    }

    @Override
    public NetResponse execute() throws IOException {
        // IOException from the synchronous call propagates to the caller.
        return new ResponseAdapter(call.ao());
    }

    @Override
    public NetRequest request() {
        return new RequestAdapter(call.hl());
    }

    @Override
    public void enqueue(NetCallback responseCallback) {
        call.hl(wrapCallback(responseCallback));
    }

    public static rj wrapCallback(NetCallback responseCallback) {
        // A null responseCallback discards both results. Each result arrives with a new
        // CallWrapper, not the instance that called enqueue.
        return new rj() {
            @Override
            public void hl(qs call, IOException e) {
                if (responseCallback != null) {
                    responseCallback.onFailure(new CallWrapper(call), e);
                }
            }

            @Override
            public void hl(qs call, zr response) throws IOException {
                if (responseCallback != null) {
                    responseCallback.onResponse(new CallWrapper(call), new ResponseAdapter(response));
                }
            }
        };
    }

    @Override
    public void cancel() {
        call.qh();
    }

    public boolean isExecuted() {
        return call.k();
    }

    public NetCall cloneCall() {
        // This returns a new CallWrapper around call.qs(), not this instance.
        return new CallWrapper(call.qs());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This delegates to cloneCall and never throws CloneNotSupportedException.
        return cloneCall();
    }
}
