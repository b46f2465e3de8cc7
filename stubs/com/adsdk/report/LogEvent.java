// Stand-in for the ad SDK's log event interface (outside code): an event that builds its own JSON payload.
package com.adsdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public interface LogEvent {

    JSONObject buildJson(JSONObject json) throws JSONException;
}
