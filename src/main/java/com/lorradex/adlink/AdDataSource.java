/*
 * Read side of one ad slot's data, plus three setters for timeout, user agent and cache level. In
 * the shown code AdLinkInfo implements it and forwards each call to the PluginAdSource it keeps as
 * its delegate.
 */
package com.lorradex.adlink;

import android.util.SparseArray;

import com.lorradex.slot.AdSlotConfig;

import java.util.Map;

public interface AdDataSource {

    boolean isSkippable();

    boolean isMuted();

    SparseArray<Object> getConfigArray();

    Map<String, Object> getRequestParams();

    Map<String, Object> getExtraData();

    int getSlotType();

    int getStatus();

    int getPosition();

    void setTimeout(int timeout);

    boolean isPreloaded();

    boolean isVideoAd();

    void setUserAgent(String agent);

    String getAdType();

    boolean isBidding();

    boolean isClickable();

    String getSourceCode();

    int getDisplayType();

    String getCampaignId();

    /**
     * AdLinkInfo passes the level on unchanged, and drops it when it has no delegate.
     */
    void setCacheLevel(int acceptableLevel);

    String getPackageName();

    String getAppName();

    AdSlotConfig getAdSlotConfig();

    int getDuration();

    float getScale();

    int getSourceRankValue();

    int getOrientation();

    String getCreativeId();

    float getBidPrice();

    String getTag();
}
