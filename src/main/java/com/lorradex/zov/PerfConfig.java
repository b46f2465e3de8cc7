/*
 * Loads and caches one process-wide performance configuration that groups memory, jank and CPU
 * settings. getInstance returns the cached object without locking when present and otherwise
 * builds it once under the class lock, while reset clears it so the next call reloads. loadConfig
 * reads the root JSON from ConfigRepository and falls back to the three DEFAULT configs when the
 * read fails, returns null or is disabled. Otherwise it normalizes the top-level TTL and session
 * limit and hands them to each sub-config's fromJson as defaults.
 */
package com.lorradex.zov;

import com.lorradex.mx.ConfigRepository;
import com.lorradex.so.EffectVersion;
import org.json.JSONObject;

/**
 * 性能采集配置（com.lorradex.zov.PerfConfig）。
 *
 * 顶层字段：enable / max_session_ttl / max_active_sessions
 * 子对象：men_config / jank_config / cpu_config
 *
 * max_session_ttl 与 max_active_sessions 由顶层字段决定，
 * 再作为三个子 Config 中同名字段的默认值。
 */
@EffectVersion({ 0, 1, 667, 45 })
public final class PerfConfig {

    // Volatile so the unlocked read in getInstance sees a fully built object that was published
    // under the lock.
    public static volatile PerfConfig instance;

    public final MemConfig memConfig;
    public final JankConfig jankConfig;
    public final CpuConfig cpuConfig;

    // Static and written only on the enabled path of loadConfig, so after a disabled or missing
    // root they keep earlier values, which are 0 before any enabled load.
    public static long maxSessionTtl;
    public static int maxActiveSessions;

    private PerfConfig(MemConfig mem, JankConfig jank, CpuConfig cpu) {
        this.memConfig = mem;
        this.jankConfig = jank;
        this.cpuConfig = cpu;
    }

    /**
     * 边界守卫：
     *   max_session_ttl <= 0 → 180000ms；max_active_sessions <= 0 → 16。
     */
    private static long clampTtl(long v) {
        return v <= 0 ? 180_000L : v;
    }

    private static int clampActive(int v) {
        return v <= 0 ? 16 : v;
    }

    public static void reset() {
        synchronized (PerfConfig.class) {
            instance = null;
        }
    }

    public static PerfConfig getInstance() {
        PerfConfig ref = instance;
        if (ref != null) {
            return ref;
        }
        synchronized (PerfConfig.class) {
            // The second check inside the lock lets two threads that both passed the unlocked
            // check load the config only once.
            if (instance == null) {
                instance = loadConfig();
            }
            return instance;
        }
    }

    private static PerfConfig loadConfig() {
        JSONObject root = null;
        try {
            root = ConfigRepository.getPerfConfig();
        } catch (Throwable ignore) {
        }
        // Any Throwable from the repository, Errors included, leaves root null and lands here.
        if (root == null) {
            // root-null 也写齐三个 DEFAULT
            return new PerfConfig(MemConfig.DEFAULT, JankConfig.DEFAULT, CpuConfig.DEFAULT);
        }
        boolean topEnable = root.optBoolean("enable", false);
        if (!topEnable) {
            return new PerfConfig(MemConfig.DEFAULT, JankConfig.DEFAULT, CpuConfig.DEFAULT);
        }
        // For example a max_session_ttl of -1 or a missing key both give 180000, and
        // max_active_sessions 0 gives 16.
        maxSessionTtl = clampTtl(root.optLong("max_session_ttl", 180_000L));
        maxActiveSessions = clampActive(root.optInt("max_active_sessions", 16));
        MemConfig mem = MemConfig.fromJson(root.optJSONObject("men_config"),
                maxSessionTtl, maxActiveSessions);
        JankConfig jank = JankConfig.fromJson(root.optJSONObject("jank_config"),
                maxSessionTtl, maxActiveSessions);
        CpuConfig cpu = CpuConfig.fromJson(root.optJSONObject("cpu_config"),
                maxSessionTtl, maxActiveSessions);
        return new PerfConfig(mem, jank, cpu);
    }

    // These read the shared static values rather than per-instance fields.
    public int getMaxActiveSessions() { return maxActiveSessions; }
    public long getMaxSessionTtl() { return maxSessionTtl; }

    public MemConfig getMemConfig() { return memConfig; }
    public JankConfig getJankConfig() { return jankConfig; }
    public CpuConfig getCpuConfig() { return cpuConfig; }
}
