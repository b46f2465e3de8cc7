/*
 * Holds immutable CPU sampling settings built from a JSON object, read through public fields or
 * getters. fromJson reads each key with a fallback, clamps both rates into [0, 10000] via
 * clampRate, and replaces non-positive window, delay, TTL and session-count values with fixed
 * defaults. The TTL and session-count fallbacks come from the caller, so a parent config can
 * supply shared values. isActive combines enable, both rates and interval into one switch.
 */
package com.lorradex.zov;

import com.lorradex.so.EffectVersion;
import org.json.JSONObject;

/**
 * CPU 配置（com.lorradex.zov.CpuConfig）。
 *
 * 单位：interval / window_interval / destroy_delay 均为 ms。
 */
@EffectVersion({ 0, 1, 667, 17 })
public final class CpuConfig {

    // Returned for a null JSON object, so its TTL of 180000 and limit of 16 apply even when the
    // caller passed other defaults.
    public static final CpuConfig DEFAULT = new CpuConfig(false, 0, 0, 3000, 1000, 4, 2000, 180_000L, 16);

    public final boolean enable;
    public final int rate;
    public final int fRate;
    public final int interval;
    public final int windowInterval;
    public final int windowCount;
    public final int destroyDelay;
    public final long maxSessionTtl;
    public final int maxActiveSessions;

    private CpuConfig(boolean enable, int rate, int fRate, int interval, int windowInterval,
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

    // defTtl and defMax are used only when their keys are missing or unreadable; if they are
    // themselves non-positive, the checks below still turn them into 180000 and 16.
    public static CpuConfig fromJson(JSONObject json, long defTtl, int defMax) {
        if (json == null) return DEFAULT;
        boolean enable = json.optBoolean("enable", false);
        int rate = clampRate(json.optInt("rate", 0));
        int fRate = clampRate(json.optInt("f_rate", 0));
        // interval is kept as given, even zero or negative, in which case isActive returns false
        // instead of the value being replaced by 3000.
        int interval = json.optInt("interval", 3000);
        int windowIntervalRaw = json.optInt("window_interval", 1000);
        int windowCountRaw = json.optInt("window_count", 4);
        int destroyDelayRaw = json.optInt("destroy_delay", 2000);
        long maxTtlRaw = json.optLong("max_session_ttl", defTtl);
        int maxActiveRaw = json.optInt("max_active_sessions", defMax);

        // A window_interval of 0 or -1 becomes 1000, while 250 is kept.
        int windowInterval = windowIntervalRaw > 0 ? windowIntervalRaw : 1000;
        int windowCount = windowCountRaw > 0 ? windowCountRaw : 4;
        int destroyDelay = destroyDelayRaw > 0 ? destroyDelayRaw : 2000;
        long maxSessionTtl = maxTtlRaw > 0 ? maxTtlRaw : 180_000L;
        int maxActiveSessions = maxActiveRaw > 0 ? maxActiveRaw : 16;

        return new CpuConfig(enable, rate, fRate, interval, windowInterval, windowCount,
                destroyDelay,
                maxSessionTtl, maxActiveSessions);
    }

    /**
     * 边界守卫：
     *   rate ∈ [0, 10000]；越界 clamp。rate == 0 时不计入 isActive()。
     */
    private static int clampRate(int v) {
        // For example -5 becomes 0, 300 stays 300 and 25000 becomes 10000.
        if (v <= 0) return 0;
        return Math.min(v, 10000);
    }

    public boolean isEnabled() { return enable; }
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
