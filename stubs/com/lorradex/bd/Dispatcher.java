// Stand-in for the ad SDK's repackaged OkHttp (outside code): its Dispatcher (OkHttpClient.dispatcher()), handing
// on to okhttp3.Dispatcher, plus the fork's extras built on it: a max-concurrent cap and pausing a call.
package com.lorradex.bd;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike okhttp3.Dispatcher, this one has no cancelAll, call counts, idle callback or getter for
 * the per-host cap.
 */
public class Dispatcher {
    private final okhttp3.OkHttpClient client;
    private final okhttp3.Dispatcher dispatcher;
    private int maxRequests;
    private int maxConcurrent = Integer.MAX_VALUE;

    Dispatcher(okhttp3.OkHttpClient client) {
        this.client = client;
        this.dispatcher = client.dispatcher();
        this.maxRequests = dispatcher.getMaxRequests();
    }

    public synchronized void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
        dispatcher.setMaxRequests(Math.min(maxRequests, maxConcurrent));
    }

    /** Caps the calls OkHttp runs at once, whatever maxRequests says. */
    public synchronized void setMaxConcurrentRequests(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        dispatcher.setMaxRequests(Math.min(maxRequests, maxConcurrent));
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        dispatcher.setMaxRequestsPerHost(maxRequestsPerHost);
    }

    /**
     * Pauses a queued or running call: it is cancelled, giving up its place, and a fresh copy tagged with
     * pauseTag goes to the back of the queue; the copy's result goes to callback. False when the call is
     * neither queued nor running.
     */
    public boolean pause(String pauseTag, Call call, Callback callback) {
        okhttp3.Call okCall = call.call;
        if (okCall.isCanceled()
                || !(dispatcher.queuedCalls().contains(okCall) || dispatcher.runningCalls().contains(okCall))) {
            return false;
        }
        okCall.cancel();
        new Call(client.newCall(okCall.request().newBuilder().tag(String.class, pauseTag).build())).enqueue(callback);
        return true;
    }

    public List<Call> runningCalls() {
        return wrap(dispatcher.runningCalls());
    }

    public List<Call> queuedCalls() {
        return wrap(dispatcher.queuedCalls());
    }

    private static List<Call> wrap(List<okhttp3.Call> calls) {
        List<Call> list = new ArrayList<>();
        for (okhttp3.Call c : calls) {
            list.add(new Call(c));
        }
        return list;
    }
}
