// Stand-in for the ad SDK's own HTTP API (outside code): response headers, names in lower case.
package com.adsdk.net;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetHeaders {
    private final Map<String, List<String>> multimap;

    public NetHeaders(Map<String, List<String>> multimap) {
        this.multimap = multimap;
    }

    public List<String> values(String name) {
        List<String> values = multimap.get(name.toLowerCase(Locale.ROOT));
        return values == null ? Collections.emptyList() : values;
    }
}
