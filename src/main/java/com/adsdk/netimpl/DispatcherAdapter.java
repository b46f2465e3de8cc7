/*
 * Forwards request-limit settings and queue queries to the dispatcher of the client it was built
 * with. Each Call returned from the queues is wrapped in a new CallWrapper. ClientAdapter creates
 * one of these and shares its client with it.
 */
package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetCallback;
import com.adsdk.net.NetDispatcher;
import com.lorradex.bd.Call;
import com.lorradex.bd.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

@EffectVersion({0, 1, 748, 3})
public class DispatcherAdapter extends NetDispatcher {
    public OkHttpClient client;

    public DispatcherAdapter(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void setMaxRequests(int maxOfRequest) {
        // No range check here, unlike the two setters below; the value is passed through as given.
        client.dispatcher().setMaxRequests(maxOfRequest);
    }

    @Override
    public void setMaxConcurrentRequests(int maxOfRequest) {
        // Zero or a negative value is raised to 1. For example, setMaxConcurrentRequests(0) sets a
        // limit of 1.
        if (maxOfRequest <= 0) {
            client.dispatcher().setMaxConcurrentRequests(1);
        } else {
            client.dispatcher().setMaxConcurrentRequests(maxOfRequest);
        }
    }

    @Override
    public void setMaxRequestsPerHost(int maxOfHost) {
        // Negative values are ignored and leave the current limit as it is; zero is passed
        // through.
        if (maxOfHost < 0) {
            return;
        }
        client.dispatcher().setMaxRequestsPerHost(maxOfHost);
    }

    @Override
    public boolean pause(String pauseTag, NetCall call, NetCallback callback) {
        // Only a CallWrapper exposes its underlying Call. Any other NetCall, including a CallStub,
        // returns false without touching the dispatcher.
        if (call instanceof CallWrapper) {
           return client.dispatcher().pause(pauseTag, ((CallWrapper) call).call, CallWrapper.wrapCallback(callback));
        }
        return false;
    }

    @Override
    public List<NetCall> runningCalls() {
        List<NetCall> calls = new ArrayList<>();
        List<Call> list = client.dispatcher().runningCalls();
        // The wrappers are created anew on every query, so comparing NetCall identities across two
        // queries does not match the same call.
        for (int i = 0; i < list.size(); i++) {
            calls.add(new CallWrapper(list.get(i)));
        }
        return calls;
    }

    @Override
    public List<NetCall> queuedCalls() {
        List<NetCall> calls = new ArrayList<>();
        List<Call> list = client.dispatcher().queuedCalls();
        for (int i = 0; i < list.size(); i++) {
            calls.add(new CallWrapper(list.get(i)));
        }
        return calls;
    }
}
