// Stand-in for the ad SDK's repackaged OkHttp (outside code): Protocol (okhttp3.Protocol), with its id public.
package com.lorradex.bd;

/**
 * Unlike okhttp3.Protocol, this enum has no get(String) to turn an id back into a constant.
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    QUIC("quic");

    public final String id;

    Protocol(String id) {
        this.id = id;
    }

    static Protocol of(okhttp3.Protocol protocol) {
        return protocol == null ? null : valueOf(protocol.name());
    }

    @Override
    public String toString() {
        return id;
    }
}
