/*
 * Parses a preload setup made of package entries, keyed by package id, and a delay in
 * milliseconds. parse returns null when the object is null, the packages array is missing or
 * empty, or no item parses. Otherwise it keeps one entry per id and exposes the entries as an
 * unmodifiable list.
 */
package com.lorradex.image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorradex.annotation.EffectVersion;

@EffectVersion(version = {0,1,458,17})
public class PreloadConfig {
    public final long delayMs;
    public final List<PackageEntry> packages;
    public long getDelayMs() {
        return this.delayMs;
    }
    private PreloadConfig ( long delayMS, List<PackageEntry> paks) {
        this.delayMs = delayMS ;
        // This wraps paks as a read-only view without copying it, so later changes to paks would
        // show through; parse always passes a fresh ArrayList.
        this.packages = Collections.unmodifiableList(paks);
    }
    public static PreloadConfig parse(JSONObject jsonObject) {
        if(jsonObject == null){
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("packages");
        if(jsonArray == null||jsonArray .length() == 0){
            return null;
        }
        // Later entries with the same package id replace earlier ones
        Map<String,PackageEntry> cacheMap = new LinkedHashMap<String,PackageEntry>();
        for (int i =0;i <jsonArray .length();i++) {
            PackageEntry pak = PackageEntry.parse(jsonArray.optJSONObject(i));
            if(pak != null){
                // Removing before putting moves a repeated id to the end of the insertion order,
                // which put alone would not do. Example: ids a, b, a give the order b, a, holding
                // the later a entry.
                cacheMap.remove(pak.getPackageId());
                cacheMap.put(pak.getPackageId(), pak);
            }
        }
        if (cacheMap.isEmpty()) {
            return null;
        } else {
            Object delayObj = jsonObject.opt("delay_ms");
            // delay_ms falls back to 2000 when it is missing, not a number (the string "1500"
            // counts as missing) or negative; zero is kept, and longValue truncates 1500.7 to
            // 1500.
            long delay = 2000L;
            if (delayObj instanceof Number) {
                delay = ((Number)delayObj).longValue();
            }

            if (delay < 0L) {
                delay = 2000L;
            }

            return new PreloadConfig( delay, new ArrayList<PackageEntry>(cacheMap.values()));
        }
    }

    public List<PackageEntry> getPackages() {
        return this.packages;
    }
}
