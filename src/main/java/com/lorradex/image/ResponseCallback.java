package com.lorradex.image;

import org.json.JSONObject;

/**
 * Receives a parsed JSON response together with the url it came from.
 */
public interface ResponseCallback{

    void onResponse(String url,JSONObject jsonObject);
}
