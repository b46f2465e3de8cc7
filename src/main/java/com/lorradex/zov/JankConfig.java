/*
 * Holds immutable jank sampling settings built from a JSON object, read through public fields or
 * getters. fromJson reads every key with a fallback, clamps both rates into [0, 10000], and
 * replaces non-positive window, delay, jank interval, TTL and session-count values with fixed
 * defaults. The TTL and session-count fallbacks are passed in by the caller so a parent config can
 * share them. Compared with the CPU settings it adds jank_interval and uses a shorter default
 * window of 500 ms over 2 windows.
 */
package com.lorradex.zov;

import com.lorradex.so.EffectVersion;
import org.json.JSONObject;

/**
 * Jank 配置（com.lorradex.zov.JankConfig）。
 *
 * 单位：interval / window_interval / destroy_delay / jank_interval 均为 ms
 *       max_session_ttl 为 ms（<= 0 时取 180000）
 */
@EffectVersion({ 0, 1, 667, 32 })
public final class JankConfig {

    // Returned for a null JSON object, so its TTL of 180000 and limit of 16 ignore whatever
    // defaults the caller passed.
    public static final JankConfig DEFAULT =
            new JankConfig(false, 0, 0, 3000, 500, 2, 2000, 100, 180_000L, 16);

    public final boolean enable;
    public final int rate;
    public final int fRate;
    public final int interval;
    public final int windowInterval;
    public final int windowCount;
    public final int destroyDelay;
    public final int jankInterval;
    public final long maxSessionTtl;
    public final int maxActiveSessions;

    private JankConfig(boolean enable, int rate, int fRate, int interval,
                       int windowInterval, int windowCount, int destroyDelay,
                       int jankInterval, long maxSessionTtl, int maxActiveSessions) {
        this.enable = enable;
        this.rate = rate;
        this.fRate = fRate;
        this.interval = interval;
        this.windowInterval = windowInterval;
        this.windowCount = windowCount;
        this.destroyDelay = destroyDelay;
        this.jankInterval = jankInterval;
        this.maxSessionTtl = maxSessionTtl;
        this.maxActiveSessions = maxActiveSessions;
    }

    // defTtl and defMax fill in only missing or unreadable keys; a non-positive default still ends
    // up as 180000 or 16 through the checks below.
    public static JankConfig fromJson(JSONObject json, long defTtl, int defMax) {
        if (json == null) return DEFAULT;

        boolean enable = json.optBoolean("enable", false);
        int rate = clampRate(json.optInt("rate", 0));
        int fRate = clampRate(json.optInt("f_rate", 0));
        // interval is not normalized: 0 or a negative value is kept and makes isActive false.
        int interval = json.optInt("interval", 3000);
        int windowIntervalRaw = json.optInt("window_interval", 500);
        int windowCountRaw = json.optInt("window_count", 2);
        int destroyDelayRaw = json.optInt("destroy_delay", 2000);
        int jankIntervalRaw = json.optInt("jank_interval", 100);
        long maxTtlRaw = json.optLong("max_session_ttl", defTtl);
        int maxActiveRaw = json.optInt("max_active_sessions", defMax);

        int windowInterval = windowIntervalRaw > 0 ? windowIntervalRaw : 500;
        int windowCount = windowCountRaw > 0 ? windowCountRaw : 2;
        int destroyDelay = destroyDelayRaw > 0 ? destroyDelayRaw : 2000;
        // A missing jank_interval reads as 100, and an explicit 0 or -20 is also replaced by 100.
        int jankInterval = jankIntervalRaw > 0 ? jankIntervalRaw : 100;
        long maxSessionTtl = maxTtlRaw > 0 ? maxTtlRaw : 180_000L;
        int maxActiveSessions = maxActiveRaw > 0 ? maxActiveRaw : 16;

        return new JankConfig(enable, rate, fRate, interval,
                windowInterval, windowCount, destroyDelay,
                jankInterval, maxSessionTtl, maxActiveSessions);
    }

    // For example -1 becomes 0, 500 stays 500 and 12000 becomes 10000.
    private static int clampRate(int v) {
        if (v <= 0) return 0;
        return Math.min(v, 10000);
    }

    public boolean isEnabled() {
        return enable;
    }

    // For example enable true, rate 0, f_rate 50 and interval 3000 gives true; the same with
    // interval 0 gives false.
    public boolean isActive() {
        return enable && (rate > 0 || fRate > 0) && interval > 0;
    }

    public int getRate() { return rate; }
    public int getFRate() { return fRate; }
    public int getInterval() { return interval; }
    public int getWindowInterval() { return windowInterval; }
    public int getDestroyDelay() { return destroyDelay; }
    public int getWindowCount() { return windowCount; }
    public int getJankInterval() { return jankInterval; }
    public long getMaxSessionTtl() { return maxSessionTtl; }
    public int getMaxActiveSessions() { return maxActiveSessions; }
}
