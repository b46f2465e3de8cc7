// Stand-in for the ad SDK's repackaged OkHttp (outside code): Response, handing on to okhttp3.Response, with
// the fork's "description".
package com.lorradex.bd;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Unlike okhttp3.Response, this one has no headers(), peekBody, handshake, or prior, network and
 * cache responses, and body() returns OkHttp's own ResponseBody.
 */
public class Response {
    final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public Request request() {
        return new Request(response.request());
    }

    public int code() {
        return response.code();
    }

    /** The status message. */
    public String description() {
        return response.message();
    }

    public String message() {
        return response.message();
    }

    public long sentRequestAtMillis() {
        return response.sentRequestAtMillis();
    }

    public long receivedResponseAtMillis() {
        return response.receivedResponseAtMillis();
    }

    public Map<String, List<String>> headerMultimap() {
        return response.headers().toMultimap();
    }

    public String header(String name, String defaultValue) {
        return response.header(name, defaultValue);
    }

    public String header(String name) {
        return response.header(name);
    }

    public Protocol protocol() {
        return Protocol.of(response.protocol());
    }

    public ResponseBody body() {
        return response.body();
    }

    public boolean isSuccessful() {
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
