/*
 * Wraps one ad slot so callers can read slot values, link metadata and source figures through a
 * single object that is both an AdDataSource and an AdLinkData. Construction builds a
 * PluginAdSource from a type and a PluginValueSet. It pairs that with link metadata, either taken
 * from another AdLinkInfo or a fresh DefaultAdLinkInfo. Slot calls go to the delegate, link calls
 * to linkData, and the getSource* reads to adInfo, which is attached later through setAdInfo.
 * parseInjectVids turns the slot config's user data into a comma-joined id string, and
 * getOrientation combines adInfo with the delegate.
 */
package com.lorradex.adlink;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.annotation.EffectVersion;
import com.lorradex.log.AdLogger;
import com.lorradex.model.AdSlot;
import com.lorradex.param.ParamHelper;
import com.lorradex.slot.AdSlotConfig;
import com.lorradex.source.AdSourceData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade over two parts: a PluginAdSource delegate for slot data and the AdLinkData linkData for
 * link metadata, plus an optional adInfo. Every forwarding method tolerates a null part and
 * returns a fixed default instead of throwing.
 */
@EffectVersion(version = {0, 1, 1505, 32})
public class AdLinkInfo implements AdDataSource, AdLinkData {
    // Handles every AdDataSource read and the three AdDataSource setters; updateValueSet replaces
    // the whole object.
    public AdDataSource delegate;
    // The copy constructor hands this same object to the new instance, so a setter called on
    // either copy is seen by both.
    public AdLinkData linkData;
    public String slotId;
    public boolean shareCache;
    // Comma-joined inject ids such as "7,8,9", or null when there are none or they were rejected.
    public String injectVids;
    // Null until setAdInfo is called; it is the first choice for orientation in getOrientation.
    public AdSourceData adInfo;

    public AdSourceData getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdSourceData adInfo) {
        this.adInfo = adInfo;
    }

    // Both parts are created here, so delegate and linkData are non-null from the start unless the
    // public fields are reassigned.
    public AdLinkInfo(int type, PluginValueSet valueSet, String slotId) {
        initDelegates(type, valueSet, null);
        this.slotId = slotId;
    }

    // The rebuilt PluginAdSource keeps the current slot type. Does nothing for a null config or when
    // there is no delegate yet.
    public void updateValueSet(PluginValueSet config) {
        if (this.delegate != null && config != null) {
            // The old delegate is discarded, and the new one is built only from the slot type and
            // this config.
            this.delegate = new PluginAdSource(this.getSlotType(), config);
        }
    }

    // Copies slot id, inject ids and the config array, which is rebuilt through ParamHelper, and
    // shares the source's linkData; adInfo and shareCache are not copied. A null source leaves
    // delegate and linkData null, so every getter returns its default.
    public AdLinkInfo(AdLinkInfo source) {
        if (source != null) {
            initDelegates(source.getSlotType(),
                    ParamHelper
                            .of(source.getConfigArray())
                            .build(), source.getLinkData());
            slotId = source.getSlotId();
            injectVids = source.injectVids;
        }
    }

    // Used by both constructors: always builds a new PluginAdSource, then reuses the given
    // linkData or falls back to a DefaultAdLinkInfo with mode 1 and priority 2.
    private void initDelegates(int type, PluginValueSet config, AdLinkData linkData) {
        delegate = new PluginAdSource(type, config);
        this.linkData = linkData != null ? linkData : new DefaultAdLinkInfo();
    }

    // Checks one element against the kind chosen from element 0: a non-empty String when isString
    // is set, otherwise an Integer or Long. Any other type, such as a Boolean or a nested array,
    // fails.
    private static boolean isValidInjectValue(Object element, boolean isString) {
        if (isString) {
            return element instanceof String && !((String) element).isEmpty();
        }
        return element instanceof Integer || element instanceof Long;
    }

    // Takes the last "inject_vids" entry and joins its values with commas; null when missing or invalid.
    private static String extractInjectVids(String rawData) {
        if (rawData == null || rawData.isEmpty()) {
            return null;
        }
        // A cheap substring test that skips JSON parsing when the key cannot be present.
        if (!rawData.contains("inject_vids")) {
            return null;
        }
        try {
            // rawData must be a JSON array of objects; a JSON object or plain text throws
            // JSONException, and the catch below returns null.
            JSONArray dataArray = new JSONArray(rawData);
            JSONArray value = null;
            // Scanning from the end makes the last inject_vids entry win; earlier entries are
            // never checked, even when the last one is rejected.
            for (int i = dataArray.length() - 1; i >= 0; i--) {
                JSONObject item = dataArray.optJSONObject(i);
                if (item == null || !"inject_vids".equals(item.opt("name"))) {
                    continue;
                }
                Object rawValue = item.opt("value");
                // The value must itself be a string holding a JSON array, such as "[1,2,3]"; an
                // actual JSONArray stored in value is rejected.
                if (!(rawValue instanceof String) || ((String) rawValue).isEmpty()) {
                    AdLogger.log("AdLinkInfo", "inject_vids 的 value 须为 JSON 数组字符串");
                    return null;
                }
                value = new JSONArray((String) rawValue);
                if (value.length() == 0) {
                    AdLogger.log("AdLinkInfo", "inject_vids 的 value 须为非空 JSON 数组字符串");
                    return null;
                }
                break;
            }
            // Still null here when no entry was named inject_vids, for example when the key only
            // appeared inside some other value.
            if (value == null) {
                return null;
            }
            // Element 0 fixes the expected type for the whole array, so both ["a", 1] and [1, "a"]
            // fail on element 1.
            boolean stringElements = value.opt(0) instanceof String;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                Object element = value.opt(i);
                if (!isValidInjectValue(element, stringElements)) {
                    AdLogger.log(
                            "AdLinkInfo",
                            "userData 中 inject_vids 的元素须全部为非空字符串或全部为整数，不能混用或包含其他类型"
                    );
                    return null;
                }
                // Example: [7, 8, 9] gives "7,8,9", and ["a", "b"] gives "a,b".
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(element);
                // Checked after each append, so a joined result of 501 or more characters throws
                // away the whole group, while exactly 500 passes.
                if (builder.length() > 500) {
                    AdLogger.log("AdLinkInfo", "长度需小于500，已忽略整组实验参数");
                    return null;
                }
            }
            return builder.toString();
        } catch (JSONException exception) {
            return null;
        }
    }

    @Override
    public AdSlotConfig getAdSlotConfig() {
        return delegate != null ? delegate.getAdSlotConfig() : null;
    }

    public String getSlotId() {
        return slotId;
    }

    // This and the other AdLinkData setters do nothing when linkData is null, which only occurs
    // after the copy constructor gets null or the field is reassigned.
    @Override
    public void setName(String name) {
        if (linkData != null) {
            linkData.setName(name);
        }
    }

    @Override
    public void setLevel(int level) {
        if (linkData != null) {
            linkData.setLevel(level);
        }
    }

    @Override
    public void setType(int type) {
        if (linkData != null) {
            linkData.setType(type);
        }
    }

    @Override
    public void setMode(int mode) {
        if (linkData != null) {
            linkData.setMode(mode);
        }
    }

    @Override
    public void setPriority(int priority) {
        if (linkData != null) {
            linkData.setPriority(priority);
        }
    }

    @Override
    public void setCount(int count) {
        if (linkData != null) {
            linkData.setCount(count);
        }
    }

    @Override
    public void setUrl(String url) {
        if (linkData != null) {
            linkData.setUrl(url);
        }
    }

    @Override
    public void setToken(String token) {
        if (linkData != null) {
            linkData.setToken(token);
        }
    }

    @Override
    public void setExtras(JSONObject extras) {
        if (linkData != null) {
            linkData.setExtras(extras);
        }
    }

    // The getSource* reads below use adInfo only; without it they return 0, 0.0 or an empty
    // string.
    public int getSourceFormat() {
        return (adInfo != null) ? adInfo.getFormat() : 0;
    }

    public double getSourceScore() {
        return (adInfo != null) ? adInfo.getScore() : 0.0;
    }

    public long getSourceTime() {
        return (adInfo != null) ? adInfo.getTime() : 0;
    }

    public String getSourceId() {
        return (adInfo != null) ? adInfo.getId() : "";
    }

    public String getSourceUrl() {
        return (adInfo != null) ? adInfo.getUrl() : "";
    }

    public int getSourceIndex() {
        return (adInfo != null) ? adInfo.getIndex() : 0;
    }

    public int getSourceRank() {
        return (adInfo != null) ? adInfo.getRank() : 0;
    }

    public int getSourceMode() {
        return (adInfo != null) ? adInfo.getMode() : 0;
    }

    public String getSourceName() {
        return (adInfo != null) ? adInfo.getName() : "";
    }

    public String getSourceChannel() {
        return (adInfo != null) ? adInfo.getChannel() : "";
    }

    // Returns 0 when there is no linkData, although a fresh DefaultAdLinkInfo starts at mode 1.
    @Override
    public int getMode() {
        return linkData != null ? linkData.getMode() : 0;
    }

    // Defaults when there is no delegate differ by getter: 0 or false for most numbers and flags,
    // -1 for getPosition, empty strings for text, and null for getCreativeId, getAdSlotConfig and
    // getExtraData.
    @Override
    public int getSlotType() {
        return delegate != null ? delegate.getSlotType() : 0;
    }

    @Override
    public boolean isPreloaded() {
        return delegate != null && delegate.isPreloaded();
    }

    @Override
    public int getStatus() {
        return delegate != null ? delegate.getStatus() : 0;
    }

    @Override
    public String getCreativeId() {
        return delegate != null ? delegate.getCreativeId() : null;
    }

    @Override
    public String getPackageName() {
        return delegate != null ? delegate.getPackageName() : "";
    }

    @Override
    public String getAppName() {
        return delegate != null ? delegate.getAppName() : "";
    }

    @Override
    public int getDuration() {
        return delegate != null ? delegate.getDuration() : 0;
    }

    @Override
    public float getScale() {
        return delegate != null ? delegate.getScale() : 0;
    }

    @Override
    public int getSourceRankValue() {
        return delegate != null ? delegate.getSourceRankValue() : 0;
    }

    // Only types 5 and 9 carry an orientation; the value is clamped to 1..3.
    @Override
    public int getOrientation() {
        if (this.getSlotType() == 5 || this.getSlotType() == 9) {
            // adInfo takes priority; its 0 counts as unset and falls through to the delegate's
            // value.
            int orientation = 0;
            if (this.adInfo != null) {
                orientation = this.adInfo.getOrientation();
            }
            if (orientation == 0) {
                orientation = this.delegate != null ? this.delegate.getOrientation() : 0;
            }
            // Example: -2 becomes 1, 7 becomes 3, and 2 stays 2.
            if (orientation <= 0) {
                orientation = 1;
            } else if (orientation >= 3) {
                orientation = 3;
            }
            return orientation;
        } else {
            // Every other slot type reports 1, whatever adInfo or the delegate hold.
            return 1;
        }
    }

    @Override
    public SparseArray<Object> getConfigArray() {
        // Without a delegate this falls back to ParamHelper.DEFAULT's array instead of returning
        // null.
        return delegate != null ? delegate.getConfigArray() : ParamHelper.DEFAULT.sparseArray();
    }

    @Override
    public Map<String, Object> getExtraData() {
        return delegate != null ? delegate.getExtraData() : null;
    }

    @Override
    public boolean isSkippable() {
        return delegate != null && delegate.isSkippable();
    }

    @Override
    public boolean isMuted() {
        return delegate != null && delegate.isMuted();
    }

    @Override
    public Map<String, Object> getRequestParams() {
        // Without a delegate each call returns a new empty map, so anything put into it is lost.
        return delegate != null ? delegate.getRequestParams() : new ConcurrentHashMap<>();
    }

    @Override
    public boolean isClickable() {
        return delegate != null ? delegate.isClickable() : false;
    }

    @Override
    public String getCampaignId() {
        return delegate != null ? delegate.getCampaignId() : "";
    }

    @Override
    public String getTag() {
        return delegate != null ? delegate.getTag() : "";
    }

    @Override
    public String getAdType() {
        return delegate != null ? delegate.getAdType() : "";
    }

    @Override
    public String getSourceCode() {
        return delegate != null ? delegate.getSourceCode() : "";
    }

    @Override
    public boolean isVideoAd() {
        return delegate != null ? delegate.isVideoAd() : false;
    }

    @Override
    public int getDisplayType() {
        return delegate != null ? delegate.getDisplayType() : 0;
    }

    @Override
    public int getPosition() {
        return delegate != null ? delegate.getPosition() : -1;
    }

    @Override
    public float getBidPrice() {
        return delegate != null ? delegate.getBidPrice() : 0.0f;
    }

    @Override
    public boolean isBidding() {
        return delegate != null && delegate.isBidding();
    }

    @Override
    public String getName() {
        return linkData != null ? linkData.getName() : "";
    }

    @Override
    public int getLevel() {
        return linkData != null ? linkData.getLevel() : 0;
    }

    @Override
    public String getUrl() {
        return linkData != null ? linkData.getUrl() : "";
    }

    @Override
    public int getPriority() {
        return linkData != null ? linkData.getPriority() : 0;
    }

    @Override
    public boolean isEnabled() {
        // AdLinkData has no setter for this flag; with a DefaultAdLinkInfo it stays false unless
        // its public enabled field is written directly.
        return linkData != null && linkData.isEnabled();
    }

    @Override
    public int getType() {
        return linkData != null ? linkData.getType() : 0;
    }

    @Override
    public int getCount() {
        return linkData != null ? linkData.getCount() : 0;
    }

    @Override
    public String getToken() {
        // Unlike getName and getUrl, which fall back to "", this returns null when there is no
        // linkData.
        return linkData != null ? linkData.getToken() : null;
    }

    @Override
    public JSONObject getExtras() {
        return linkData != null ? linkData.getExtras() : null;
    }

    // Returns the linkData object itself, the same one the copy constructor shares with a new
    // instance.
    public AdLinkData getLinkData() {
        return linkData;
    }

    @Override
    public void setTimeout(int timeout) {
        // Forwarded only when a delegate exists; updateValueSet later discards the object that
        // received these values.
        if (delegate != null) {
            delegate.setTimeout(timeout);
        }
    }

    @Override
    public void setUserAgent(String agent) {
        if (delegate != null) {
            delegate.setUserAgent(agent);
        }
    }

    @Override
    public void setCacheLevel(int acceptableLevel) {
        if (delegate != null) {
            delegate.setCacheLevel(acceptableLevel);
        }
    }

    public String getInjectVids() {
        return injectVids;
    }

    // Each call overwrites injectVids from the current slot config. Missing or invalid user data
    // stores null, which also clears a value copied from another instance.
    public void parseInjectVids() {
        AdSlot config = getAdSlotConfig();
        injectVids = extractInjectVids(config != null ? config.getUserData() : null);
    }

    public void setShareCache(boolean shareCache) {
        this.shareCache = shareCache;
    }

    public boolean isShareCache() {
        return shareCache;
    }

    // Does not depend on the shareCache field. Requires the request param use_share_cache to be
    // Boolean true (the string "true" does not count) and getSlotType() to be 1, 3, 5, 7 or 10.
    public boolean shouldUseShareCache() {
        int adSlotType = getSlotType();
        Map<String, Object> requestParams = getRequestParams();
        if (requestParams == null) {
            return false;
        }
        Object value = requestParams.get("use_share_cache");
        // Example: slot type 5 with Boolean.TRUE gives true, and the same param with type 9 gives
        // false. With no delegate the type is 0 and the map is empty, so the result is false.
        return value instanceof Boolean && (adSlotType == 3 || adSlotType == 1
                || adSlotType == 5 || adSlotType == 10
                || adSlotType == 7) && (Boolean) value;
    }
}
