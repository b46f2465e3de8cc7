// Stand-in for the ad SDK's ad lifecycle listener (outside code, not rebuilt): the SDK calls
// these as an ad is requested, started, loaded (or not) and received.
package com.lorradex.ad;

import com.lorradex.event.AdEventContext;
import com.lorradex.model.AdInfo;

public interface AdListener {

    void onAdRequested(AdInfo adInfo, AdEventContext context);

    void onAdStarted(AdInfo adInfo, AdEventContext context);

    void onAdLoadResult(AdInfo adInfo, AdEventContext context);

    void onAdReceived(AdInfo adInfo, AdEventContext context);
}
