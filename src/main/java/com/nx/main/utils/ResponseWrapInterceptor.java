package com.nx.main.utils;

import java.io.IOException;

final class ResponseWrapInterceptor implements okhttp3.Interceptor {
    final ProgressListener listener;

    ResponseWrapInterceptor(ProgressListener listener) {
        this.listener=listener;
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Response originalResponse = chain.proceed(chain.request());
        okhttp3.Response.Builder builder = originalResponse.newBuilder();
        builder.body(new ProgressResponseBody(originalResponse.body(), listener));
        return builder.build();
    }
}
