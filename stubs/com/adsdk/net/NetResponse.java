// Stand-in for the ad SDK's own HTTP API (outside code): a response (com.adsdk.netimpl.ResponseAdapter implements it).
package com.adsdk.net;

public abstract class NetResponse {

    public abstract NetRequest request();

    public abstract int code();

    public abstract String description();

    public abstract String message();

    public abstract long sentRequestAtMillis();

    public abstract long receivedResponseAtMillis();

    public abstract NetHeaders headers();

    public abstract String header(String name, String defaultValue);

    public abstract ProtocolInfo protocolInfo();

    public abstract NetResponseBody body();

    public abstract boolean isSuccessful();

    public abstract void close();
}
