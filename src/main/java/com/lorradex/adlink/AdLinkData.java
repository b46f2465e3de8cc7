/*
 * Link metadata as setter and getter pairs, except isEnabled, which has no setter.
 * DefaultAdLinkInfo stores each value as given, and AdLinkInfo forwards every call to one such
 * object.
 */
package com.lorradex.adlink;

import org.json.JSONObject;

public interface AdLinkData {

    void setName(String name);

    void setLevel(int level);

    void setType(int type);

    void setMode(int mode);

    void setUrl(String url);

    void setCount(int count);

    void setToken(String token);

    void setExtras(JSONObject extras);

    void setPriority(int priority);

    int getLevel();

    String getName();

    int getType();

    String getUrl();

    String getToken();

    int getCount();

    int getMode();

    int getPriority();

    boolean isEnabled();

    JSONObject getExtras();
}
