/*
 * Builds one OkHttpClient from the NetClient.Builder settings and turns each NetRequest into a
 * Call on it, returned as a CallWrapper. The constructor must run applyConfig before it creates
 * the DispatcherAdapter, because the dispatcher is bound to the client that applyConfig builds.
 * The builder's interceptors and failure listener are bridged into the client once, at build time.
 * newCall translates each request separately, choosing the body form from the request body's type.
 */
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
import com.lorradex.bd.Interceptor;
import com.lorradex.bd.OkHttpClient;
import com.lorradex.bd.Request;
import com.lorradex.bd.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@EffectVersion({0, 1, 748, 43})
public class ClientAdapter extends NetClient {

    // Built once in applyConfig and shared by every call from newCall and by the dispatcher.
    public OkHttpClient client;

    public NetDispatcher dispatcher;


    public ClientAdapter(Builder builder) {
        super(builder);
        // Must come before the next line: client stays null until applyConfig sets it, and the
        // DispatcherAdapter would otherwise hold null.
        applyConfig(builder);
        dispatcher = new DispatcherAdapter(client);
    }

    private void applyConfig(Builder builder) {

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // The timeouts are narrowed from long to int, so only values within int range carry over
        // unchanged.
        okBuilder.connectTimeout = (int) builder.connectTimeout;
        okBuilder.connectTimeUnit = builder.connectTimeUnit;
        okBuilder.readTimeout = (int) builder.readTimeout;
        okBuilder.readTimeUnit = builder.readTimeUnit;
        okBuilder.writeTimeout = (int) builder.writeTimeout;
        okBuilder.writeTimeUnit = builder.writeTimeUnit;
        okBuilder.followRedirects = builder.followRedirects;
        okBuilder.followSslRedirects = builder.followSslRedirects;
        // Routes callFailed and connectFailed events to builder.failureListener.
        // EventListenerAdapter accepts a null listener and then runs only the base behaviour.
        okBuilder.eventListener(new EventListenerAdapter(builder.failureListener));

        if (builder.interceptors != null && !builder.interceptors.isEmpty()) {
            // Each NetInterceptor gets its own Interceptor, added in list order.
            for (NetInterceptor interceptor : builder.interceptors) {
                okBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Wraps the chain so the NetInterceptor can read the request and proceed
                        // through InterceptorChain.
                        NetResponse response = interceptor.intercept(new InterceptorChain(chain));
                        // The cast expects a ResponseAdapter, such as the one
                        // InterceptorChain.proceed returns. Any other NetResponse type raises
                        // ClassCastException here.
                        return ((ResponseAdapter) response).response;
                    }
                });
            }
        }
        client = okBuilder.build();

    }

    @Override
    public NetCall newCall(NetRequest request) {
        // A null request yields a null NetCall rather than an exception.
        if (request != null) {
            Request.Builder okRequest = new Request.Builder();
            okRequest.tag(request.tag());
            okRequest.category(request.category());
            okRequest.label(request.label());
            if (request.url() != null) {
                okRequest.url(request.url());
            }

            if (request.body() != null) {
                // Only one body branch applies, chosen by the body's type field. A body of the
                // right type but with empty text or bytes matches no branch. The request is then
                // built without a body, and request.method() is never applied.
                if (isTextBody(request.body())) {
                    // 文本内容
                    RequestBody body = RequestBody.create(request.body().text, MediaType.get(request.body().mediaType.toString()));
                    okRequest.method(request.method(), body);
                } else if (isBytesBody(request.body())) {
                    // 字节码内容
                    RequestBody body = RequestBody.create(request.body().bytes, MediaType.get("multipart/form-data"));
                    // Bytes are sent as a single multipart form part named by formName() and
                    // fileName(). FILE bodies, by contrast, send their bytes raw with their own
                    // media type.
                    MultipartBody multipartBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(request.body().formName(), request.body().fileName(), body)
                            .build();
                    okRequest.method(request.method(), multipartBody);
                } else if (isFileBody(request.body())) {
                    // 文件
                    RequestBody body = RequestBody.create(request.body().bytes, MediaType.get(request.body().mediaType.toString()));
                    okRequest.method(request.method(), body);
                }
            }
            // Only the noCache flag of the request's cache control is carried over.
            if (request.cacheControl() != null && request.cacheControl().noCache) {
                okRequest.cacheControl(new CacheControl.Builder().noCache().build());
            }

            if (request.headers() != null && request.headers().size() > 0) {
                Iterator<Map.Entry<String, List<String>>> it = request.headers().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<String>> entry = it.next();
                    // Each value of a multi-valued header is added on its own. For example, a
                    // header mapped to ["a", "b"] is added twice rather than joined.
                    for (String s : entry.getValue()) {
                        okRequest.addHeader(entry.getKey(), s);
                    }
                }
            }

            return new CallWrapper(client.newCall(okRequest.build()));
        }
        return null;
    }

    @Override
    public NetDispatcher dispatcher() {
        return dispatcher;
    }


    // TEXT bodies with null or empty text are rejected, so newCall sends no body for them.
    private boolean isTextBody(NetRequestBody requestBody) {
        if (requestBody == null) {
            return false;
        }
        if (requestBody.type != NetRequestBody.Type.TEXT) {
            return false;
        }
        return !TextUtils.isEmpty(requestBody.text);
    }

    // BYTES and FILE bodies need at least one byte; this check and isFileBody differ only in the
    // expected type.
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
