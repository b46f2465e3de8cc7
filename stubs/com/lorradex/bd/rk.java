// Stand-in for the ad SDK's repackaged OkHttp (outside code): Interceptor and Interceptor.Chain (okhttp3).
package com.lorradex.bd;

import java.io.IOException;

public interface rk {
    /** intercept */
    zr hl(rk.hl chain) throws IOException;

    /** Chain */
    interface hl {
        /** request */
        h hl();

        /** proceed */
        zr hl(h request) throws IOException;
    }
}
