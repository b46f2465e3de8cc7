// Stand-in for the ad SDK's ad source data (outside code, not rebuilt): what the SDK knows about
// the ad source that served a slot. An orientation of 0 means unset.
package com.lorradex.source;

public class AdSourceData {
    public int format;
    public double score;
    public long time;
    public String id;
    public String url;
    public int index;
    public int rank;
    public int mode;
    public String name;
    public String channel;
    public int orientation;

    public int getFormat() {
        return format;
    }

    public double getScore() {
        return score;
    }

    public long getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public int getRank() {
        return rank;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public int getOrientation() {
        return orientation;
    }
}
