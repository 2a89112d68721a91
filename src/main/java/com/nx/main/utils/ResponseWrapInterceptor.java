/*
 * Interceptor that lets the request proceed and then returns a copy of the response whose body is
 * wrapped in a ProgressResponseBody, so reads report to the ProgressListener.
 */
package com.nx.main.utils;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

final class ResponseWrapInterceptor implements Interceptor {
    final ProgressListener listener;

    ResponseWrapInterceptor(ProgressListener listener) {
        this.listener=listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // The status and headers are kept; only the body is replaced.
        Response.Builder builder = originalResponse.newBuilder();
        builder.body(new ProgressResponseBody(originalResponse.body(), listener));
        return builder.build();
    }
}
