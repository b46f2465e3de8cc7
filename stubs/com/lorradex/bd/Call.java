// Stand-in for the ad SDK's repackaged OkHttp (outside code): Call, handing on to okhttp3.Call; it hands out the
// fork's Request and Response.
package com.lorradex.bd;

import java.io.IOException;

/**
 * Unlike okhttp3.Call, this Call has no isCanceled or timeout, so callers here cannot ask it
 * whether it was cancelled.
 */
public class Call {
    final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public Response execute() throws IOException {
        return new Response(call.execute());
    }

    public Request request() {
        return new Request(call.request());
    }

    public void enqueue(Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(new Call(c), e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.onResponse(new Call(c), new Response(response));
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public Call clone() {
        return new Call(call.clone());
    }
}
