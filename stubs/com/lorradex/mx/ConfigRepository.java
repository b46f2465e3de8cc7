// Stand-in for the ad SDK's settings repository (outside code, not rebuilt): holds the last
// settings JSON the SDK received and hands out its "perf" section.
package com.lorradex.mx;

import org.json.JSONObject;

public final class ConfigRepository {

    private static volatile JSONObject settings;

    private ConfigRepository() {
    }

    public static void update(JSONObject json) {
        settings = json;
    }

    public static JSONObject getPerfConfig() {
        JSONObject current = settings;
        return current == null ? null : current.optJSONObject("perf");
    }
}
