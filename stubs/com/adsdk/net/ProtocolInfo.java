// Stand-in for the ad SDK's own HTTP API (outside code): the protocol a response came over, e.g. "http/1.1".
package com.adsdk.net;

public class ProtocolInfo {
    public final String protocol;

    public ProtocolInfo(String protocol) {
        this.protocol = protocol;
    }
}
