/* Stand-in for OkGo 2.x's request builder (see com.lzy.okgo.OkGo): GET query, form or a given body. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest {
    private final String method;
    private final String url;
    private HttpParams params = new HttpParams();
    private RequestBody requestBody;
    private Object tag;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The cache key here and the cache mode below are dropped, so replies are never stored or
     * served from a cache, whereas OkGo keeps and reuses replies according to the chosen
     * CacheMode.
     */
    public BaseRequest cacheKey(String cacheKey) {
        return this;
    }

    public BaseRequest cacheMode(CacheMode cacheMode) {
        return this;
    }

    public BaseRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    public BaseRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().tag(tag);
        if ("GET".equals(method)) {
            builder.url(OkGo.redirect(createUrlFromParams()));
        } else {
            builder.url(OkGo.redirect(url)).post(requestBody != null ? requestBody : createBody());
        }
        OkGo.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String body = null;
                IOException error = null;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    error = e;
                }
                final String s = body;
                final Exception e = error != null ? error
                        : response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (e == null) {
                            callback.onSuccess(s, call, response);
                        } else {
                            callback.onError(call, response, e);
                        }
                    }
                });
            }
        });
    }

    private String createUrlFromParams() {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? "&" : "?");
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            sb.append(e.getKey()).append('=').append(encode(e.getValue())).append('&');
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    private RequestBody createBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return form.build();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
