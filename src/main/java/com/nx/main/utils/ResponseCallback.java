/*
 * OkHttp callback used by HttpUtil.fetch that logs transport errors and reads each response body
 * fully into a string before handing it to the listener.
 */
package com.nx.main.utils;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

final class ResponseCallback implements Callback {
    final HttpUtil.OnHttpResultListener listener;

    ResponseCallback(HttpUtil.OnHttpResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("NX","rep err:"+e.toString());
        if (listener != null) {
            listener.onSuccess(e.toString());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read whatever the HTTP status, so an error page reaches the listener like
        // normal content; string() also closes the body.
        String body = response.body().string();
        if (listener != null) {
            listener.onFailure(body);
        }
    }
}
