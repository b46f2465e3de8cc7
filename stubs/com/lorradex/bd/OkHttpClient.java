// Stand-in for the ad SDK's repackaged OkHttp (outside code): OkHttpClient and its Builder, handing on to okhttp3;
// the fork's Builder keeps its settings in public fields, each timeout with its own TimeUnit.
package com.lorradex.bd;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    final okhttp3.OkHttpClient client;
    private final Dispatcher dispatcher;

    OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
        this.dispatcher = new Dispatcher(client);
    }

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    /**
     * Unlike okhttp3's Builder, this one sets only timeouts, redirects, an event listener and
     * application interceptors, with no cache, proxy, connection pool or network interceptors.
     */
    public static class Builder {
        public int connectTimeout = 10;
        public TimeUnit connectTimeUnit = TimeUnit.SECONDS;
        public int readTimeout = 10;
        public TimeUnit readTimeUnit = TimeUnit.SECONDS;
        public int writeTimeout = 10;
        public TimeUnit writeTimeUnit = TimeUnit.SECONDS;
        public boolean followRedirects = true;
        public boolean followSslRedirects = true;
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public Builder eventListener(EventListener listener) {
            builder.eventListener(new okhttp3.EventListener() {
                @Override
                public void callFailed(okhttp3.Call call, IOException ioe) {
                    // A cancelled (or paused) call fails with CanceledException, which failure reporting leaves out.
                    listener.callFailed(new Call(call), call.isCanceled() ? new CanceledException(ioe) : ioe);
                }

                @Override
                public void connectFailed(okhttp3.Call call, InetSocketAddress address, Proxy proxy,
                                          okhttp3.Protocol protocol, IOException ioe) {
                    listener.connectFailed(new Call(call), address, proxy, Protocol.of(protocol), ioe);
                }
            });
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(chain -> interceptor.intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    return new Request(chain.request());
                }

                @Override
                public Response proceed(Request request) throws IOException {
                    return new Response(chain.proceed(request.request));
                }
            }).response);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(builder.connectTimeout(connectTimeout, connectTimeUnit)
                    .readTimeout(readTimeout, readTimeUnit).writeTimeout(writeTimeout, writeTimeUnit)
                    .followRedirects(followRedirects).followSslRedirects(followSslRedirects).build());
        }
    }
}
