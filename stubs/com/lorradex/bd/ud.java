// Stand-in for the ad SDK's repackaged OkHttp (outside code): OkHttpClient and its Builder, handing on to okhttp3.
package com.lorradex.bd;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ud {
    final OkHttpClient client;
    private final Dispatcher dispatcher;

    ud(OkHttpClient client) {
        this.client = client;
        this.dispatcher = new Dispatcher(client);
    }

    /** newCall */
    public qs hl(h request) {
        return new qs(client.newCall(request.request));
    }

    /** dispatcher */
    public Dispatcher y() {
        return dispatcher;
    }

    /** OkHttpClient.Builder, with public settings fields */
    public static class hl {
        public int zt = 10;
        public TimeUnit zr = TimeUnit.SECONDS;
        public int dw = 10;
        public TimeUnit q = TimeUnit.SECONDS;
        public int mn = 10;
        public TimeUnit rf = TimeUnit.SECONDS;
        public boolean ei = true;
        public boolean gy = true;
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** eventListener */
        public hl hl(d listener) {
            builder.eventListener(new EventListener() {
                @Override
                public void callFailed(Call call, IOException ioe) {
                    // A cancelled (or paused) call fails with dw, which failure reporting leaves out.
                    listener.hl(new qs(call), call.isCanceled() ? new dw(ioe) : ioe);
                }

                @Override
                public void connectFailed(Call call, InetSocketAddress address, Proxy proxy,
                                          Protocol protocol, IOException ioe) {
                    listener.hl(new qs(call), address, proxy, com.lorradex.bd.zt.of(protocol), ioe);
                }
            });
            return this;
        }

        /** addInterceptor */
        public hl hl(rk interceptor) {
            builder.addInterceptor(chain -> interceptor.hl(new rk.hl() {
                @Override
                public h hl() {
                    return new h(chain.request());
                }

                @Override
                public zr hl(h request) throws IOException {
                    return new zr(chain.proceed(request.request));
                }
            }).response);
            return this;
        }

        /** build */
        public ud hl() {
            return new ud(builder.connectTimeout(zt, zr).readTimeout(dw, q).writeTimeout(mn, rf)
                    .followRedirects(ei).followSslRedirects(gy).build());
        }
    }
}
