// Stand-in for the ad SDK's repackaged OkHttp (outside code): Callback (okhttp3.Callback), over the fork's Call
// and Response.
package com.lorradex.bd;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
