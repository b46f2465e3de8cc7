// Stand-in for the ad SDK's ad response (outside code, not rebuilt): the waterfall time limits
// that the SDK pieces read.
package com.lorradex.response;

public class AdResponse {

    private final Timeouts timeouts;

    public AdResponse(long waterfallLoadMaxTime, long dummyWaterfallMaxTime) {
        this.timeouts = new Timeouts(waterfallLoadMaxTime, dummyWaterfallMaxTime);
    }

    public Timeouts getTimeouts() {
        return timeouts;
    }

    public static final class Timeouts {
        private final long waterfallLoadMaxTime;
        private final long dummyWaterfallMaxTime;

        Timeouts(long waterfallLoadMaxTime, long dummyWaterfallMaxTime) {
            this.waterfallLoadMaxTime = waterfallLoadMaxTime;
            this.dummyWaterfallMaxTime = dummyWaterfallMaxTime;
        }

        public long getWaterfallLoadMaxTime() {
            return waterfallLoadMaxTime;
        }

        public long getDummyWaterfallMaxTime() {
            return dummyWaterfallMaxTime;
        }
    }
}
