/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which no registry here serves: only the calls the app makes.
 * The HTTP itself is done by okhttp3; callbacks arrive on the main thread.
 * Setting: the system property "meltalia.api.base" (or the environment variable MELTALIA_API_BASE), e.g.
 * http://127.0.0.1:8081, sends every request to that base address, path and query kept, instead of the
 * placeholder hosts the app names. Unset, URLs go as written.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Cancels the requests made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static BaseRequest get(String url) {
        return new BaseRequest("GET", url);
    }

    public static BaseRequest post(String url) {
        return new BaseRequest("POST", url);
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /** The URL with its scheme, host and port replaced by the configured base address, if any. */
    public static String redirect(String url) {
        String base = System.getProperty("meltalia.api.base", System.getenv("MELTALIA_API_BASE"));
        if (base == null || base.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
