// Stand-in for the ad SDK's repackaged OkHttp (outside code): Call, handing on to okhttp3.Call.
package com.lorradex.bd;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class qs {
    final Call call;

    qs(Call call) {
        this.call = call;
    }

    /** execute */
    public zr ao() throws IOException {
        return new zr(call.execute());
    }

    /** request */
    public h hl() {
        return new h(call.request());
    }

    /** enqueue */
    public void hl(rj callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.hl(new qs(c), e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.hl(new qs(c), new zr(response));
            }
        });
    }

    /** cancel */
    public void qh() {
        call.cancel();
    }

    /** isExecuted */
    public boolean k() {
        return call.isExecuted();
    }

    /** clone */
    public qs qs() {
        return new qs(call.clone());
    }
}
