/*
 * Mutable link record that AdLinkInfo creates when no existing AdLinkData is given; the copy
 * constructor then shares the same record between the copies.
 */
package com.lorradex.adlink;

import com.lorradex.annotation.EffectVersion;

import org.json.JSONObject;

/**
 * Plain holder behind AdLinkInfo's linkData: each setter stores its value unchanged and the
 * matching getter returns it. Defaults are mode 1 and priority 2. Strings and extras start null.
 */
@EffectVersion(version = {0, 1, 1505, 17})
public class DefaultAdLinkInfo implements AdLinkData {
    // The fields are public, so writes that bypass the setters also reach the getters.
    public String name;
    // Starts at 1, while AdLinkInfo.getMode reports 0 only when it has no linkData at all.
    public int mode = 1;
    public String url;
    public int type;
    public int count = 0;
    public int level = 0;
    public String token;
    public int priority = 2;
    public JSONObject extras;
    // AdLinkData has no setter for this, so it stays false unless the field is written directly.
    public boolean enabled;

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    // Keeps the caller's JSONObject reference, so later changes to that object show through
    // getExtras.
    @Override
    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getMode() {
        return mode;
    }
}
