// Stand-in for the ad SDK's event context (outside code, not rebuilt): when the event happened.
package com.lorradex.event;

public class AdEventContext {

    private final long timestamp;

    public AdEventContext(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
