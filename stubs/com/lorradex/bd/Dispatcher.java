// Stand-in for the ad SDK's repackaged OkHttp (outside code): its Dispatcher (return of ud.y()), handing on to
// okhttp3.Dispatcher, plus the fork's extras built on it: a max-concurrent cap and pausing a call.
package com.lorradex.bd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class Dispatcher {
    private final OkHttpClient client;
    private final okhttp3.Dispatcher dispatcher;
    private int maxRequests;
    private int maxConcurrent = Integer.MAX_VALUE;

    Dispatcher(OkHttpClient client) {
        this.client = client;
        this.dispatcher = client.dispatcher();
        this.maxRequests = dispatcher.getMaxRequests();
    }

    /** setMaxRequests */
    public synchronized void hl(int maxRequests) {
        this.maxRequests = maxRequests;
        dispatcher.setMaxRequests(Math.min(maxRequests, maxConcurrent));
    }

    /** max concurrent requests: caps the calls OkHttp runs at once, whatever maxRequests says */
    public synchronized void ao(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        dispatcher.setMaxRequests(Math.min(maxRequests, maxConcurrent));
    }

    /** setMaxRequestsPerHost */
    public void qh(int maxRequestsPerHost) {
        dispatcher.setMaxRequestsPerHost(maxRequestsPerHost);
    }

    /**
     * Pauses a queued or running call: it is cancelled, giving up its place, and a fresh copy tagged with
     * pauseTag goes to the back of the queue; the copy's result goes to callback. False when the call is
     * neither queued nor running.
     */
    public boolean hl(String pauseTag, qs call, rj callback) {
        Call okCall = call.call;
        if (okCall.isCanceled()
                || !(dispatcher.queuedCalls().contains(okCall) || dispatcher.runningCalls().contains(okCall))) {
            return false;
        }
        okCall.cancel();
        new qs(client.newCall(okCall.request().newBuilder().tag(String.class, pauseTag).build())).hl(callback);
        return true;
    }

    /** runningCalls */
    public List<qs> qh() {
        return wrap(dispatcher.runningCalls());
    }

    /** queuedCalls */
    public List<qs> ao() {
        return wrap(dispatcher.queuedCalls());
    }

    private static List<qs> wrap(List<Call> calls) {
        List<qs> list = new ArrayList<>();
        for (Call c : calls) {
            list.add(new qs(c));
        }
        return list;
    }
}
