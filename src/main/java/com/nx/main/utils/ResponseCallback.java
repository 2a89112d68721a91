package com.nx.main.utils;

import android.util.Log;

import java.io.IOException;

final class ResponseCallback implements d.g {
    final HttpUtil.OnHttpResultListener listener;

    ResponseCallback(HttpUtil.OnHttpResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(d.f_2 call, IOException e) {
        Log.i("NX","rep err:"+e.toString());
        if (listener != null) {
            listener.onSuccess(e.toString());
        }
    }

    @Override
    public void a(d.f_2 call, d.K response) throws IOException {
        String string = response.a().e();
        if (listener != null) {
            listener.onFailure(string);
        }
    }
}
