/*
 * Every getter here is a single lookup through bool, number, string or map, so the way a key is
 * read depends only on which helper its getter uses. The value set's sparse array is kept as is. A
 * null set gets a new empty array instead, on which every getter gives its fallback and the
 * setters still have somewhere to write. Because getConfigArray hands out that same object,
 * anything a caller puts into it is read by these getters too.
 */
package com.lorradex.adlink;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.slot.AdSlotConfig;

import java.util.Map;

/**
 * Slot data read from a PluginValueSet, one value per key below; a missing or mistyped value
 * reads as 0, false or null. The setters write into the same array, so getConfigArray carries
 * them on. The slot type is kept apart and returned by getSlotType.
 */
public class PluginAdSource implements AdDataSource {
    /**
     * Each getter's helper decides what type its key must hold. KEY_STATUS stored as a Long still
     * reads, because number accepts any Number, but stored as a String it reads as 0.
     */
    public static final int KEY_SKIPPABLE = 1;
    public static final int KEY_MUTED = 2;
    public static final int KEY_REQUEST_PARAMS = 3;
    public static final int KEY_EXTRA_DATA = 4;
    public static final int KEY_STATUS = 5;
    public static final int KEY_POSITION = 6;
    public static final int KEY_TIMEOUT = 7;
    public static final int KEY_PRELOADED = 8;
    public static final int KEY_VIDEO_AD = 9;
    public static final int KEY_USER_AGENT = 10;
    public static final int KEY_AD_TYPE = 11;
    public static final int KEY_BIDDING = 12;
    public static final int KEY_CLICKABLE = 13;
    public static final int KEY_SOURCE_CODE = 14;
    public static final int KEY_DISPLAY_TYPE = 15;
    public static final int KEY_CAMPAIGN_ID = 16;
    public static final int KEY_CACHE_LEVEL = 17;
    public static final int KEY_PACKAGE_NAME = 18;
    public static final int KEY_APP_NAME = 19;
    public static final int KEY_AD_SLOT_CONFIG = 20;
    public static final int KEY_DURATION = 21;
    public static final int KEY_SCALE = 22;
    public static final int KEY_SOURCE_RANK_VALUE = 23;
    public static final int KEY_ORIENTATION = 24;
    public static final int KEY_CREATIVE_ID = 25;
    public static final int KEY_BID_PRICE = 26;
    public static final int KEY_TAG = 27;

    private final int type;
    private final SparseArray<Object> values;

    public PluginAdSource(int type, PluginValueSet valueSet) {
        this.type = type;
        this.values = valueSet != null ? valueSet.sparseArray() : new SparseArray<>();
    }

    private boolean bool(int key) {
        // Only a stored Boolean.TRUE gives true; a missing value, Boolean.FALSE, the string "true"
        // or the number 1 all give false.
        return Boolean.TRUE.equals(values.get(key));
    }

    private Number number(int key) {
        Object value = values.get(key);
        // Any Number subclass passes and callers narrow it with intValue or floatValue, so a Long
        // 5000000000 under an int key comes back as 705032704 rather than failing; a missing or
        // non-numeric value becomes Integer 0.
        return value instanceof Number ? (Number) value : 0;
    }

    private String string(int key) {
        Object value = values.get(key);
        // A number stored under a string key is not converted; it reads as null like a missing
        // key.
        return value instanceof String ? (String) value : null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(int key) {
        Object value = values.get(key);
        // Only the Map type is checked; the key and value types inside are not, which is what the
        // suppressed warning covers.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @Override
    public boolean isSkippable() {
        return bool(KEY_SKIPPABLE);
    }

    @Override
    public boolean isMuted() {
        return bool(KEY_MUTED);
    }

    @Override
    public SparseArray<Object> getConfigArray() {
        return values;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return map(KEY_REQUEST_PARAMS);
    }

    @Override
    public Map<String, Object> getExtraData() {
        return map(KEY_EXTRA_DATA);
    }

    @Override
    public int getSlotType() {
        // Comes only from the constructor argument, so nothing put into the array, by the setters
        // or by a caller of getConfigArray, can change it.
        return type;
    }

    @Override
    public int getStatus() {
        return number(KEY_STATUS).intValue();
    }

    @Override
    public int getPosition() {
        return number(KEY_POSITION).intValue();
    }

    @Override
    public void setTimeout(int timeout) {
        // Boxed to an Integer, so number(KEY_TIMEOUT) would read it back; a second call overwrites
        // the first.
        values.put(KEY_TIMEOUT, timeout);
    }

    @Override
    public boolean isPreloaded() {
        return bool(KEY_PRELOADED);
    }

    @Override
    public boolean isVideoAd() {
        return bool(KEY_VIDEO_AD);
    }

    @Override
    public void setUserAgent(String agent) {
        values.put(KEY_USER_AGENT, agent);
    }

    @Override
    public String getAdType() {
        return string(KEY_AD_TYPE);
    }

    @Override
    public boolean isBidding() {
        return bool(KEY_BIDDING);
    }

    @Override
    public boolean isClickable() {
        return bool(KEY_CLICKABLE);
    }

    @Override
    public String getSourceCode() {
        return string(KEY_SOURCE_CODE);
    }

    @Override
    public int getDisplayType() {
        return number(KEY_DISPLAY_TYPE).intValue();
    }

    @Override
    public String getCampaignId() {
        return string(KEY_CAMPAIGN_ID);
    }

    @Override
    public void setCacheLevel(int acceptableLevel) {
        values.put(KEY_CACHE_LEVEL, acceptableLevel);
    }

    @Override
    public String getPackageName() {
        return string(KEY_PACKAGE_NAME);
    }

    @Override
    public String getAppName() {
        return string(KEY_APP_NAME);
    }

    @Override
    public AdSlotConfig getAdSlotConfig() {
        Object value = values.get(KEY_AD_SLOT_CONFIG);
        // Same pattern as the typed helpers: null when the value is missing or is not an
        // AdSlotConfig.
        return value instanceof AdSlotConfig ? (AdSlotConfig) value : null;
    }

    @Override
    public int getDuration() {
        return number(KEY_DURATION).intValue();
    }

    @Override
    public float getScale() {
        // A stored Double 1.5 gives 1.5f; a missing scale gives 0f, not 1.
        return number(KEY_SCALE).floatValue();
    }

    @Override
    public int getSourceRankValue() {
        return number(KEY_SOURCE_RANK_VALUE).intValue();
    }

    @Override
    public int getOrientation() {
        return number(KEY_ORIENTATION).intValue();
    }

    @Override
    public String getCreativeId() {
        return string(KEY_CREATIVE_ID);
    }

    @Override
    public float getBidPrice() {
        // A missing bid price reads as 0f, so an absent price and a zero price look the same to a
        // caller.
        return number(KEY_BID_PRICE).floatValue();
    }

    @Override
    public String getTag() {
        return string(KEY_TAG);
    }
}
