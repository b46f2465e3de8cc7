/*
 * Implements FailureListener by sending exception logs to the "ad_log" service. One timestamp is
 * shared by call and connection failures, so at most one report goes out per 60-second window.
 * Each report holds the request URL, truncated to 4096 characters, its original length, and the
 * stack trace. Failures for URLs containing the batch stats path are skipped. Cancelled calls are
 * filtered out only in onCallFailed.
 */
package com.adsdk.netimpl;

import android.util.Log;
import android.util.SparseArray;

import com.adsdk.adlog.AdLogService;
import com.adsdk.annotation.EffectVersion;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetProtocol;
import com.adsdk.report.LogEvent;
import com.adsdk.service.ServiceRegistry;
import com.lorradex.bd.CanceledException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局错误上报器
 */
@EffectVersion({0, 1, 748, 32})
public class FailureReporter implements FailureListener {
    // 上次上报时间，每分钟最多上报一次
    public volatile long lastReportTime;

    // Only failures whose exception is not a CanceledException reach this point. A
    // CanceledException returns before the rate limit is read or updated.
    @Override
    public void onCallFailed(NetCall call, IOException e) {
        if (e instanceof CanceledException) {
            return;
        }
        long time = System.currentTimeMillis();
        // The test is strictly more than 60000 ms. After a report at t=40000, a failure at
        // t=100000 is dropped, and one at t=100001 is sent.
        if (time - lastReportTime > 60000) {
            try {
                // getUrl throws when the call, its request or its URL is missing. The catch below
                // swallows that, so such failures go unreported and leave the timer unchanged.
                String url = getUrl(call);
                if (isBatchStatsUrl(url)) {
                    // Returns before lastReportTime is updated, so a stats failure does not use up
                    // the window's report.
                    return;
                }
                JSONObject extra = new JSONObject();
                // The length is taken before truncation. For example, a 5000-character URL is
                // stored as its first 4096 characters plus "...(5000)", with url_len set to 5000.
                int len = url == null ? 0 : url.length();
                extra.put("url", truncateText(url, 4096));
                extra.put("url_len", len);
                // Updated only after the extra data was built without error. If reportException
                // then throws or finds no service, the window is still used up.
                lastReportTime = time;
                reportException("okhttp_callFailed", extra, e);
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void onConnectFailed(NetCall call, InetSocketAddress inetSocketAddress, Proxy proxy, NetProtocol protocol, IOException e) {
        // Same flow as onCallFailed, but with no CanceledException check, so connection failures
        // of cancelled calls are still reported.
        long time = System.currentTimeMillis();
        if (time - lastReportTime > 60000) {
            try {
                String url = getUrl(call);
                if (isBatchStatsUrl(url)) {
                    return;
                }
                JSONObject extra = new JSONObject();
                int len = url == null ? 0 : url.length();
                extra.put("url", truncateText(url, 4096));
                extra.put("url_len", len);
                lastReportTime = time;
                reportException("okhttp_connectFailed", extra, e);
            } catch (Exception e2) {
            }
        }
    }

    private static boolean isBatchStatsUrl(String string) {
        if (string == null) {
            return false;
        }
        // A plain substring test, so the path matches wherever it appears in the URL.
        return string.contains("/api/ad/union/sdk/stats/batch/");
    }

    private String getUrl(NetCall call) throws NullPointerException {
        return call.request().httpUrl().toString();
    }

    private void reportException(String scene, JSONObject object, Throwable throwable) {
        // Looked up on every report. If the registry returns null, the report is dropped silently.
        AdLogService log = (AdLogService) ServiceRegistry.get("ad_log", ServiceRegistry.createOptions(null));
        if (log == null) {
            return;
        }
        // A local class, so buildJson can read the scene, object and throwable captured from this
        // call. The JSON is built only when buildJson runs, not when the event is created.
        @EffectVersion({0, 1, 748, 98})
        class ExceptionLogEvent implements LogEvent, Function {
            public Object ats_proxy_ref;

            @Override
            public JSONObject buildJson(JSONObject json) throws JSONException {
                JSONObject data = new JSONObject();
                data.put("scene", scene);
                data.putOpt("object", object);
                if (throwable != null) {
                    // The stack trace is capped at 4096 characters, with the same suffix format
                    // used for the URL.
                    data.putOpt("exception", truncate(Log.getStackTraceString(throwable), 4096));
                }
                return data;
            }

            @Override
            public Object apply(Object o) {
                if (o instanceof SparseArray) {
                    SparseArray sparseArray = (SparseArray) o;
                    Object first = sparseArray.get(0);
                    if ((first instanceof Integer) && ((Integer) first).intValue() == -6) {
                        this.ats_proxy_ref = sparseArray.get(1);
                    }
                }
                return null;
            }
        }
        log.log("exception", (byte) 1, new ExceptionLogEvent());
    }

    public static String truncate(String str, int maxLen) {
        return truncateText(str, maxLen);
    }

    private static String truncateText(String str, int maxLen) {
        if (str == null || str.length() <= maxLen) {
            return str;
        }
        // Keeps the first maxLen characters and appends the original length, so the result can be
        // longer than maxLen. For example, "abcdef" with maxLen 3 becomes "abc...(6)".
        return str.substring(0, maxLen) + "...(" + str.length() + ")";
    }
}
