// Stand-in for the ad SDK's ad info (outside code, not rebuilt): one ad's id, type, scenario,
// load outcome and response, as the SDK hands them to its listeners.
package com.lorradex.model;

import com.lorradex.response.AdResponse;

public class AdInfo {
    public int adType;
    public String scenario;
    public boolean loaded;
    public AdResponse response;

    private final String adId;

    public AdInfo(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
