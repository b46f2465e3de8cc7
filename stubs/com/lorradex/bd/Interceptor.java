// Stand-in for the ad SDK's repackaged OkHttp (outside code): Interceptor and Interceptor.Chain (okhttp3), over
// the fork's Request and Response.
package com.lorradex.bd;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    /**
     * Unlike okhttp3's Chain, this one has only request and proceed, with no call, connection or
     * timeout accessors.
     */
    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
