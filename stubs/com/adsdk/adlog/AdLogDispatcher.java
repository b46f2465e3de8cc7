// Stand-in for the ad SDK's log dispatcher (outside code, not rebuilt): builds each event's JSON, logs it and
// keeps it, instead of uploading it.
package com.adsdk.adlog;

import android.util.Log;

import com.adsdk.report.LogEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdLogDispatcher implements AdLogService {
    private static final String TAG = "AdLog";
    private final List<JSONObject> records = new ArrayList<>();

    @Override
    public void log(String type, byte level, LogEvent event) {
        try {
            JSONObject record = new JSONObject().put("type", type).put("level", level);
            record.put("event", event.buildJson(new JSONObject()));
            synchronized (records) {
                records.add(record);
            }
            Log.i(TAG, record.toString());
        } catch (JSONException e) {
            Log.w(TAG, "event dropped", e);
        }
    }

    /** The records logged so far, oldest first: {"type", "level", "event"}. */
    public List<JSONObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
