package com.adsdk.netimpl;

import android.text.TextUtils;

import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetClient;
import com.adsdk.net.NetDispatcher;
import com.adsdk.net.NetInterceptor;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetRequestBody;
import com.adsdk.net.NetResponse;
import com.lorradex.bd.az;
import com.lorradex.bd.gy;
import com.lorradex.bd.h;
import com.lorradex.bd.m;
import com.lorradex.bd.rk;
import com.lorradex.bd.ud;
import com.lorradex.bd.zr;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@EffectVersion({0, 1, 748, 43})
public class ClientAdapter extends NetClient {

    public ud client;

    public NetDispatcher dispatcher;


    public ClientAdapter(Builder builder) {
        super(builder);
        // This must run before DispatcherAdapter is created, because it assigns client.
        applyConfig(builder);
        dispatcher = new DispatcherAdapter(client);
    }

    private void applyConfig(Builder builder) {

        ud.hl okBuilder = new ud.hl();
        // Timeouts are cast from long to int, so values above Integer.MAX_VALUE wrap.
        okBuilder.zt = (int) builder.connectTimeout;
        okBuilder.zr = builder.connectTimeUnit;
        okBuilder.dw = (int) builder.readTimeout;
        okBuilder.q = builder.readTimeUnit;
        okBuilder.mn = (int) builder.writeTimeout;
        okBuilder.rf = builder.writeTimeUnit;
        okBuilder.ei = builder.followRedirects;
        okBuilder.gy = builder.followSslRedirects;
        // Always installed. With a null failureListener, the adapter only runs the base behaviour.
        okBuilder.hl(new EventListenerAdapter(builder.failureListener));

        if (builder.interceptors != null && !builder.interceptors.isEmpty()) {
            // Each NetInterceptor gets its own rk, added in list order.
            for (NetInterceptor interceptor : (List<NetInterceptor>) builder.interceptors) {
                okBuilder.hl(new rk() {
                    @Override
                    public zr hl(rk.hl chain) throws IOException {
                        NetResponse response = interceptor.intercept(new InterceptorChain(chain));
                        // The interceptor must return a ResponseAdapter, such as the one from
                        // chain.proceed. Any other NetResponse throws ClassCastException here.
                        return ((ResponseAdapter) response).body;
                    }
                });
            }
        }
        client = okBuilder.hl();

    }

    @Override
    public NetCall newCall(NetRequest request) {
        // A null request yields a null call.
        if (request != null) {
            h.hl okRequest = new h.hl();
            okRequest.hl(request.tag());
            okRequest.qh(request.category());
            okRequest.k(request.label());
            if (request.url() != null) {
                okRequest.hl(request.url());
            }

            if (request.body() != null) {
                // Only three cases set a body. Non-empty TEXT goes as text. Non-empty BYTES goes
                // as a single multipart part named formName and fileName. Non-empty FILE goes as
                // raw bytes. Otherwise request.method() is never passed to the builder.
                if (isTextBody(request.body())) {
                    // 文本内容
                    gy body = gy.hl(m.hl(request.body().mediaType.toString()), request.body().text);
                    okRequest.hl(request.method(), body);
                } else if (isBytesBody(request.body())) {
                    // 字节码内容
                    gy body = gy.hl(m.hl("multipart/form-data"), request.body().bytes);
                    az multipartBody = new az.hl()
                            .hl(az.qs)
                            .hl(request.body().formName(), request.body().fileName(), body)
                            .hl();
                    okRequest.hl(request.method(), multipartBody);
                } else if (isFileBody(request.body())) {
                    // 文件
                    gy body = gy.hl(m.hl(request.body().mediaType.toString()), request.body().bytes);
                    okRequest.hl(request.method(), body);
                }
            }
            // Only the noCache flag is carried over.
            if (request.cacheControl() != null && request.cacheControl().noCache) {
                okRequest.hl(new com.lorradex.bd.k.hl().hl().qh());
            }

            if (request.headers() != null && request.headers().size() > 0) {
                Iterator it = request.headers().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) it.next();
                    // Every value of a multi-valued header is passed separately, in list order.
                    for (String s : entry.getValue()) {
                        okRequest.hl(entry.getKey(), s);
                    }
                }
            }

            NetCall call = new CallWrapper(client.hl(okRequest.hl()));
            return call;
        }
        return null;
    }

    @Override
    public NetDispatcher dispatcher() {
        return dispatcher;
    }


    // Empty text counts as no text body.
    private boolean isTextBody(NetRequestBody requestBody) {
        if (requestBody == null) {
            return false;
        }
        if (requestBody.type != NetRequestBody.Type.TEXT) {
            return false;
        }
        return !TextUtils.isEmpty(requestBody.text);
    }

    private boolean isBytesBody(NetRequestBody requestBody) {
        if (requestBody == null) {
            return false;
        }
        if (requestBody.type != NetRequestBody.Type.BYTES) {
            return false;
        }
        if (requestBody.bytes == null || requestBody.bytes.length <= 0) {
            return false;
        }
        return true;
    }

    private boolean isFileBody(NetRequestBody requestBody) {
        if (requestBody == null) {
            return false;
        }
        if (requestBody.type != NetRequestBody.Type.FILE) {
            return false;
        }
        if (requestBody.bytes == null || requestBody.bytes.length <= 0) {
            return false;
        }
        return true;
    }

}
