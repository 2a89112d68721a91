package com.nx.main.utils;

import android.util.Log;

import java.io.IOException;

final class ResponseCallback implements okhttp3.Callback {
    final HttpUtil.OnHttpResultListener listener;

    ResponseCallback(HttpUtil.OnHttpResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        Log.i("NX","rep err:"+e.toString());
        if (listener != null) {
            listener.onSuccess(e.toString());
        }
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        String body = response.body().string();
        if (listener != null) {
            listener.onFailure(body);
        }
    }
}
