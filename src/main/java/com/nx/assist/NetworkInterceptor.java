package com.nx.assist;

import com.nx.main.utils.ProgressListener;
import com.nx.main.utils.ProgressResponseBody;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

final class NetworkInterceptor implements Interceptor {
    final ProgressListener listener;

    NetworkInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the request and wraps the response body in ProgressResponseBody, so reading it
     * reports progress to the listener.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        //拦截
        Response originalResponse = chain.proceed(chain.request());
        //包装响应体并返回
        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
    }
}
