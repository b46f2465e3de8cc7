/*
 * Runs a short example against a loopback HTTP server: a GET with an Accept header passes through
 * a logging interceptor and comes back as a printed body. The builder collects the failure
 * listener and the interceptors before the ClientAdapter is made from it.
 */
package com.adsdk.netimpl;

import com.adsdk.net.NetClient;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The README's example, as the ad SDK uses the network pieces: a ClientAdapter with an interceptor
 * and a FailureReporter calls a local HTTP server and prints the response. Its name keeps it out of
 * the test suite; run it with {@code mvn -q test -Dtest=NetClientExample}.
 */
public class NetClientExample {

    @Test
    public void run() throws Exception {
        // Port 0 takes any free port on the loopback address. The request URL later reads the real
        // port back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            // The handler echoes the Accept header, so the printed body "hello, text/plain" shows
            // that the request header reached the server.
            byte[] body = ("hello, " + exchange.getRequestHeaders().getFirst("Accept")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            NetClient.Builder builder = new NetClient.Builder();
            builder.failureListener = new FailureReporter();    // failures go to the "ad_log" service, at most one a minute
            // The interceptor only logs the request. It passes the request on unchanged through
            // proceed, and without that call the request would not reach the server.
            builder.interceptors.add(chain -> {
                System.out.println("-> " + chain.request().method() + " " + chain.request().url());
                return chain.proceed(chain.request());
            });
            NetClient client = new ClientAdapter(builder);
            NetRequest request = new NetRequest.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/hello")
                    .addHeader("Accept", "text/plain")
                    .build();
            NetResponse response = client.newCall(request).execute();    // or enqueue(callback)
            System.out.println("<- " + response.code() + " " + response.body().string());
        } finally {
            // Stopping the server in finally with no delay frees the port even if the call throws.
            server.stop(0);
        }
    }
}
