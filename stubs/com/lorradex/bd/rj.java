// Stand-in for the ad SDK's repackaged OkHttp (outside code): Callback (okhttp3.Callback).
package com.lorradex.bd;

import java.io.IOException;

public interface rj {
    /** onFailure */
    void hl(qs call, IOException e);

    /** onResponse */
    void hl(qs call, zr response) throws IOException;
}
