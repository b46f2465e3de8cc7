// Stand-in for the ad SDK's repackaged OkHttp (outside code): Headers (return of h.qh()), handing on to
// okhttp3.Headers.
package com.lorradex.bd;

import java.util.List;
import java.util.Map;

public class Headers {
    private final okhttp3.Headers headers;

    Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    /** toMultimap */
    public Map<String, List<String>> qh() {
        return headers.toMultimap();
    }
}
