/*
 * Receives call and connection failure events from the client and passes each one to a
 * FailureListener after the base EventListener handling. Each event's Call is wrapped in a
 * CallStub, a reduced NetCall that can report its request and cancel, but cannot run or clone.
 * ClientAdapter installs one of these per client, holding the builder's failure listener.
 */
package com.adsdk.netimpl;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetCallback;
import com.adsdk.net.NetProtocol;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.lorradex.bd.Call;
import com.lorradex.bd.EventListener;
import com.lorradex.bd.Protocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

@EffectVersion({0, 1, 748, 21})
public class EventListenerAdapter extends EventListener {
    public FailureListener listener;

    public EventListenerAdapter(FailureListener listener) {
        this.listener = listener;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The super call comes first, so the base handling runs even when no listener is set.
        super.callFailed(call, ioe);
        if (listener != null) {
            listener.onCallFailed(new CallStub(call), ioe);
        }
    }

    @EffectVersion({0, 1, 748, 214})
    public static class CallStub implements NetCall {
        public Call call;

        public CallStub(Call call) {
            this.call = call;
        }

        @Override
        public NetRequest request() {
            return new RequestAdapter(call.request());
        }

        @Override
        public void enqueue(NetCallback responseCallback) {

        }

        @Override
        public NetResponse execute() throws IOException {
            return null;
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        public boolean isExecuted() {
            return call.isExecuted();
        }

        public NetCall cloneCall() {
            return null;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return cloneCall();
        }
    }

    // Looks up the protocol by its string form through NetProtocol.get. A null protocol, or an
    // IOException from the lookup, yields null.
    private NetProtocol parseProtocol(Protocol type) {
        if (type != null) {
            try {
                return NetProtocol.get(type.toString());
            } catch (IOException exception) {
            }
        }
        return null;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                   Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (listener != null) {
            // The protocol passed on may be null, as produced by parseProtocol.
            listener.onConnectFailed(new CallStub(call), inetSocketAddress, proxy, parseProtocol(protocol), ioe);
        }
    }
}
