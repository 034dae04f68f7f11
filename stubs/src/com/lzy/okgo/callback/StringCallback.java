/* Stand-in for OkGo 2.x's StringCallback (see com.lzy.okgo.OkGo): the reply body as text, on the main thread. */
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", call.request().url() + " failed", e);
    }
}
