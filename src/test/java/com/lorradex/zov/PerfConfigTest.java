/*
 * Tests PerfConfig, a singleton built from the perf section of ConfigRepository, and the fromJson
 * factories of MemConfig, JankConfig and CpuConfig. Each factory takes a JSON section plus the
 * top-level session TTL and active-session caps. load replaces the settings and resets the
 * singleton so getInstance reads them afresh, and the After hook clears both so no test sees
 * another's config. The tests cover values that pass through, values that are clamped, fixed
 * defaults for missing keys, and when the shared DEFAULT instances come back.
 */
package com.lorradex.zov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorradex.mx.ConfigRepository;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PerfConfigTest {

    @After
    public void clear() {
        ConfigRepository.update(null);
        PerfConfig.reset();
    }

    private static PerfConfig load(String settings) throws Exception {
        ConfigRepository.update(new JSONObject(settings));
        // Without the reset, getInstance would return the instance built earlier and ignore the
        // new settings.
        PerfConfig.reset();
        return PerfConfig.getInstance();
    }

    /** S19: the perf section is read once, top-level caps clamped and handed to the sub-configs. */
    @Test
    public void getInstanceReadsPerfSettings() throws Exception {
        // org.json accepts the unquoted keys. The top-level max_active_sessions of 0 is out of
        // range, so the cap becomes 16; the TTL of 90000 is kept.
        PerfConfig config = load("{perf: {enable: true, max_session_ttl: 90000, max_active_sessions: 0,"
                + " men_config: {enable: true, rate: 12000, interval: 30000},"
                + " cpu_config: {enable: true, f_rate: 50, max_active_sessions: 4}}}");

        assertEquals(90000L, config.getMaxSessionTtl());
        assertEquals(16, config.getMaxActiveSessions());
        MemConfig mem = config.getMemConfig();
        assertTrue(mem.isActive());
        // A rate of 12000 is clamped to 10000. The memory config inherits the top-level TTL and
        // cap of 16.
        assertEquals(10000, mem.getRate());
        assertEquals(30000, mem.getInterval());
        assertEquals(90000L, mem.getMaxSessionTtl());
        assertEquals(16, mem.getMaxActiveSessions());
        // With no jank section, the shared default is returned.
        assertSame(JankConfig.DEFAULT, config.getJankConfig());
        CpuConfig cpu = config.getCpuConfig();
        assertTrue(cpu.isActive());
        assertEquals(50, cpu.getFRate());
        // The cpu section's own max_active_sessions of 4 overrides the top-level 16.
        assertEquals(4, cpu.getMaxActiveSessions());

        ConfigRepository.update(new JSONObject("{perf: {enable: false}}"));
        // The settings change but there is no reset, so the same instance comes back.
        assertSame(config, PerfConfig.getInstance());
    }

    @Test
    public void missingOrDisabledSettingsGiveDefaults() throws Exception {
        // Both a missing perf section and enable false give the DEFAULT sub-configs, even when
        // men_config inside is enabled.
        for (String settings : new String[] {"{}", "{perf: {enable: false, men_config: {enable: true, rate: 1}}}"}) {
            PerfConfig config = load(settings);
            assertSame(MemConfig.DEFAULT, config.getMemConfig());
            assertSame(JankConfig.DEFAULT, config.getJankConfig());
            assertSame(CpuConfig.DEFAULT, config.getCpuConfig());
            assertFalse(config.getMemConfig().isActive());
        }
    }

    @Test
    public void missingKeysTakeFixedDefaultsAndTopLevelCaps() {
        JSONObject empty = new JSONObject();
        // An empty but non-null section takes the fixed defaults of its kind, the caps passed in,
        // and inactive, because enable is missing.
        MemConfig mem = MemConfig.fromJson(empty, 90000L, 8);
        assertEquals(60000, mem.getInterval());
        assertEquals(1000, mem.getWindowInterval());
        assertEquals(4, mem.getWindowCount());
        assertEquals(8000, mem.getDestroyDelay());
        assertEquals(90000L, mem.getMaxSessionTtl());
        assertEquals(8, mem.getMaxActiveSessions());
        assertFalse(mem.isActive());

        JankConfig jank = JankConfig.fromJson(empty, 90000L, 8);
        assertEquals(3000, jank.getInterval());
        assertEquals(500, jank.getWindowInterval());
        assertEquals(2, jank.getWindowCount());
        assertEquals(2000, jank.getDestroyDelay());
        assertEquals(100, jank.getJankInterval());
        assertEquals(90000L, jank.getMaxSessionTtl());

        CpuConfig cpu = CpuConfig.fromJson(empty, 90000L, 8);
        assertEquals(3000, cpu.getInterval());
        assertEquals(1000, cpu.getWindowInterval());
        assertEquals(4, cpu.getWindowCount());
        assertEquals(2000, cpu.getDestroyDelay());
        assertEquals(8, cpu.getMaxActiveSessions());

        // A null section returns the shared DEFAULT whatever caps are passed.
        assertSame(MemConfig.DEFAULT, MemConfig.fromJson(null, 1L, 1));
        assertSame(JankConfig.DEFAULT, JankConfig.fromJson(null, 1L, 1));
        assertSame(CpuConfig.DEFAULT, CpuConfig.fromJson(null, 1L, 1));
    }

    @Test
    public void outOfRangeValuesAreClampedOrReplaced() throws Exception {
        // Trace: rate −5 becomes 0 and f_rate 12000 becomes 10000. Zero or negative window, count
        // and delay values take the kind's defaults. max_session_ttl −1 becomes 180000 and
        // max_active_sessions 0 becomes 16, ignoring the 90000 and 8 passed in: a present but
        // invalid key is replaced by its own default, not by the argument.
        JSONObject json = new JSONObject("{enable: true, rate: -5, f_rate: 12000, interval: 0,"
                + " window_interval: 0, window_count: -1, destroy_delay: 0, jank_interval: -3,"
                + " max_session_ttl: -1, max_active_sessions: 0}");
        MemConfig mem = MemConfig.fromJson(json, 90000L, 8);
        assertEquals(0, mem.getRate());
        assertEquals(10000, mem.getFRate());
        assertEquals(1000, mem.getWindowInterval());
        assertEquals(4, mem.getWindowCount());
        assertEquals(8000, mem.getDestroyDelay());
        assertEquals(180000L, mem.getMaxSessionTtl());
        assertEquals(16, mem.getMaxActiveSessions());
        // enable is true, yet memory stays inactive with this JSON, where interval is 0 and rate
        // ends up 0.
        assertFalse(mem.isActive());

        JankConfig jank = JankConfig.fromJson(json, 90000L, 8);
        assertEquals(10000, jank.getFRate());
        assertEquals(500, jank.getWindowInterval());
        assertEquals(2, jank.getWindowCount());
        assertEquals(100, jank.getJankInterval());
        assertEquals(180000L, jank.getMaxSessionTtl());
        // Jank stays inactive with interval 0. Cpu, given the same JSON with interval 3000, is
        // active.
        assertFalse(jank.isActive());

        // put changes json itself and returns it, so the interval change stays in the object; this
        // is its last use.
        CpuConfig cpu = CpuConfig.fromJson(json.put("interval", 3000), 90000L, 8);
        // A destroy_delay of 0 takes cpu's own default of 2000, not memory's 8000.
        assertEquals(2000, cpu.getDestroyDelay());
        assertEquals(180000L, cpu.getMaxSessionTtl());
        assertEquals(16, cpu.getMaxActiveSessions());
        assertTrue(cpu.isActive());
    }
}
