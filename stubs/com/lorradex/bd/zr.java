// Stand-in for the ad SDK's repackaged OkHttp (outside code): Response, handing on to okhttp3.Response.
package com.lorradex.bd;

import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class zr {
    final Response response;

    zr(Response response) {
        this.response = response;
    }

    /** request */
    public h ao() {
        return new h(response.request());
    }

    /** code */
    public int k() {
        return response.code();
    }

    /** description: the status message */
    public String hl() {
        return response.message();
    }

    /** message */
    public String rj() {
        return response.message();
    }

    /** sentRequestAtMillis */
    public long o() {
        return response.sentRequestAtMillis();
    }

    /** receivedResponseAtMillis */
    public long bf() {
        return response.receivedResponseAtMillis();
    }

    /** headers, as a multimap */
    public Map<String, List<String>> d() {
        return response.headers().toMultimap();
    }

    /** header(name, defaultValue) */
    public String hl(String name, String defaultValue) {
        return response.header(name, defaultValue);
    }

    /** header(name) */
    public String ao(String name) {
        return response.header(name);
    }

    /** protocol */
    public zt s() {
        return zt.of(response.protocol());
    }

    /** body */
    public q cl() {
        ResponseBody body = response.body();
        return body == null ? null : new q(body);
    }

    /** isSuccessful */
    public boolean qs() {
        return response.isSuccessful();
    }

    public void close() {
        response.close();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
