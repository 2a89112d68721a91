package com.nx.assist;

import com.nx.main.utils.ProgressListener;
import com.nx.main.utils.ProgressResponseBody;

import java.io.IOException;

final class NetworkInterceptor implements okhttp3.Interceptor {
    final ProgressListener listener;

    NetworkInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the request and wraps the response body in ProgressResponseBody, so reading it
     * reports progress to the listener.
     */
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        //拦截
        okhttp3.Response originalResponse = chain.proceed(chain.request());
        //包装响应体并返回
        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
    }
}
