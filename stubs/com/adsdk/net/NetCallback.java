// Stand-in for the ad SDK's own HTTP API (outside code): the result callback of NetCall.enqueue.
package com.adsdk.net;

import java.io.IOException;

public interface NetCallback {

    void onFailure(NetCall call, IOException e);

    void onResponse(NetCall call, NetResponse response) throws IOException;
}
