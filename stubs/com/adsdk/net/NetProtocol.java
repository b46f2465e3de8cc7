// Stand-in for the ad SDK's own HTTP API (outside code): the HTTP protocols, by their ids.
package com.adsdk.net;

import java.io.IOException;

public enum NetProtocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    QUIC("quic");

    private final String id;

    NetProtocol(String id) {
        this.id = id;
    }

    public static NetProtocol get(String id) throws IOException {
        for (NetProtocol protocol : values()) {
            if (protocol.id.equals(id)) {
                return protocol;
            }
        }
        throw new IOException("Unexpected protocol: " + id);
    }
}
