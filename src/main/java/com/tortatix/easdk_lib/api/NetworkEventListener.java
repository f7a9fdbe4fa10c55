/*
 * Logs each HTTP call's lifecycle and sends analytics when a call ends with an unsuccessful
 * response or fails with an IOException. The Factory gives every call its own listener and a
 * sequential id, so the response kept by responseHeadersEnd and the failure kept by callFailed
 * belong to that call alone and are read back in reportEvent. When ProxyInterceptor has a target
 * URL for the request, the reported URL takes that target's scheme, host and port but keeps the
 * request's path and query.
 */
package com.tortatix.easdk_lib.api;

import com.tortatix.easdk_base.app.AppContextHolder;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.analytics.AnalyticsLogger;
import com.tortatix.easdk_lib.api.interceptor.ProxyInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class NetworkEventListener extends EventListener {

    /**
     * Sequential id from Factory, used only in the debug log to tell concurrent calls apart.
     */
    private long callId;
    /**
     * Stays null if the call fails before any headers arrive, and in that case callEnd reports
     * nothing to analytics.
     */
    private Response response;
    private IOException failure;

    private NetworkEventListener(long callId) {
        this.callId = callId;
    }

    /**
     * Builds the URL to report and logs the event; only "callEnd" and "callFailed" lead to
     * analytics.
     */
    private void reportEvent(String eventType, Call call) {
        HttpUrl proxyUrl = ProxyInterceptor.getTargetUrl(call.request());
        HttpUrl url = call.request().url();
        String requestUrl = "";
        if (proxyUrl == null) {
            requestUrl = url.toString();
        } else {
            // Only scheme, host and port are replaced. HttpUrl.port() gives the scheme's default
            // port when none is explicit, for example 443 for https, so the reported URL always
            // carries a concrete port.
            requestUrl = url.newBuilder()
                    .scheme(proxyUrl.scheme())
                    .host(proxyUrl.host())
                    .port(proxyUrl.port())
                    .toString();
        }

        LogUtils.debug("-NetworkEventListener-" + "\ncallId       = " + callId
                + "\nrequestUrl   = " + requestUrl + "\nmethod       = " + eventType);

        if ("callEnd".equals(eventType)) {
            // isSuccessful means a 200–299 code, so only other codes are reported, once as an
            // error and once as an exception.
            if (response != null && !response.isSuccessful()) {
                AnalyticsLogger.logHttpError(AppContextHolder.getContext(), requestUrl,
                        String.valueOf(response.code()));
                AnalyticsLogger.logHttpException(AppContextHolder.getContext(), requestUrl,
                        String.valueOf(response.code()), response.message());
            }
        }
        if ("callFailed".equals(eventType)) {
            if (failure != null) {
                Map<String, String> map = new HashMap<>(3);
                // A null exception message is replaced with an empty string here and with "error
                // is null" in the exception log below.
                map.put("errorMsg", failure.getMessage() == null ? "" : failure.getMessage());
                map.put("comment", "network error(connect error) or other error(exception)");
                AnalyticsLogger.logHttpFailure(AppContextHolder.getContext(), requestUrl, "", map);
                AnalyticsLogger.logHttpException(AppContextHolder.getContext(), requestUrl, "", failure.getMessage() == null
                        ? "error is null" : failure.getMessage());
            }
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        reportEvent("callEnd", call);
    }

    @Override
    public void callFailed(Call call, IOException e) {
        super.callFailed(call, e);
        // Must be set before reportEvent runs, because reportEvent reads the field rather than a
        // parameter.
        failure = e;
        reportEvent("callFailed", call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        this.response = response;
    }


    public static class Factory implements EventListener.Factory {
        /**
         * Atomic because calls can start on different threads; ids start at 0.
         */
        private final AtomicLong nextCallId = new AtomicLong(0L);

        @Override
        public EventListener create(Call call) {
            return new NetworkEventListener(nextCallId.getAndIncrement());
        }

    }
}
