/*
 * Holds immutable memory sampling settings built from a JSON object, read through public fields or
 * getters. fromJson reads each key with a fallback, clamps both rates into [0, 10000] via
 * clampRate, and swaps non-positive window, delay, TTL and session-count values for fixed
 * defaults. Compared with the CPU and jank settings it uses a longer default interval of 60000 ms
 * and a destroy delay of 8000 ms. TTL and session-count fallbacks come from the caller.
 */
package com.lorradex.zov;

import com.lorradex.so.EffectVersion;
import org.json.JSONObject;

/**
 * 内存配置（com.lorradex.zov.MemConfig）。
 *
 * 单位：interval / window_interval / destroy_delay 均为 ms。
 * window_interval 默认 1000ms。
 */
@EffectVersion({ 0, 1, 667, 21 })
public final class MemConfig {

    // Returned for a null JSON object, so its TTL of 180000 and limit of 16 apply regardless of
    // the caller's defaults.
    public static final MemConfig DEFAULT = new MemConfig(false, 0, 0, 60_000, 1000, 4, 8000, 180_000L, 16);

    public final boolean enable;
    public final int rate;
    public final int fRate;
    public final int interval;
    public final int windowInterval;
    public final int windowCount;
    public final int destroyDelay;
    public final long maxSessionTtl;
    public final int maxActiveSessions;

    private MemConfig(boolean enable, int rate, int fRate, int interval, int windowInterval,
                      int windowCount, int destroyDelay,
                      long maxSessionTtl, int maxActiveSessions) {
        this.enable = enable;
        this.rate = rate;
        this.fRate = fRate;
        this.interval = interval;
        this.windowInterval = windowInterval;
        this.windowCount = windowCount;
        this.destroyDelay = destroyDelay;
        this.maxSessionTtl = maxSessionTtl;
        this.maxActiveSessions = maxActiveSessions;
    }

    // defTtl and defMax apply only to missing or unreadable keys; non-positive values, from the
    // JSON or from these defaults, become 180000 and 16.
    public static MemConfig fromJson(JSONObject json, long defTtl, int defMax) {
        if (json == null) return DEFAULT;
        boolean enable = json.optBoolean("enable", false);
        int rate = clampRate(json.optInt("rate", 0));
        int fRate = clampRate(json.optInt("f_rate", 0));
        // interval is taken as is; a value of 0 or below is not replaced but makes isActive false.
        int interval = json.optInt("interval", 60_000);
        int windowIntervalRaw = json.optInt("window_interval", 1000);
        int windowCountRaw = json.optInt("window_count", 4);
        int destroyDelayRaw = json.optInt("destroy_delay", 8000);
        long maxTtlRaw = json.optLong("max_session_ttl", defTtl);
        int maxActiveRaw = json.optInt("max_active_sessions", defMax);

        int windowInterval = windowIntervalRaw > 0 ? windowIntervalRaw : 1000;
        int windowCount = windowCountRaw > 0 ? windowCountRaw : 4;
        // A destroy_delay of 0 or -100 becomes 8000, while 3000 is kept.
        int destroyDelay = destroyDelayRaw > 0 ? destroyDelayRaw : 8000;
        long maxSessionTtl = maxTtlRaw > 0 ? maxTtlRaw : 180_000L;
        int maxActiveSessions = maxActiveRaw > 0 ? maxActiveRaw : 16;

        return new MemConfig(enable, rate, fRate, interval, windowInterval,
                windowCount, destroyDelay, maxSessionTtl, maxActiveSessions);
    }

    /**
     * 边界守卫：
     *   rate ∈ [0, 10000]；f_rate ∈ [0, 10000]；越界 clamp 到边界。
     *   rate 与 f_rate 都为 0 时 isActive() 为 false。
     */
    private static int clampRate(int v) {
        // For example -5 becomes 0, 800 stays 800 and 20000 becomes 10000.
        if (v <= 0) return 0;
        return Math.min(v, 10000);
    }

    public boolean isEnabled() { return enable; }
    // With enable true and interval 60000, rate 0 and f_rate 0 gives false, and rate 1 gives true.
    public boolean isActive() {
        return enable && (rate > 0 || fRate > 0) && interval > 0;
    }

    public int getRate() { return rate; }
    public int getFRate() { return fRate; }
    public int getInterval() { return interval; }
    public int getWindowInterval() { return windowInterval; }
    public int getDestroyDelay() { return destroyDelay; }
    public int getWindowCount() { return windowCount; }
    public long getMaxSessionTtl() { return maxSessionTtl; }
    public int getMaxActiveSessions() { return maxActiveSessions; }
}
