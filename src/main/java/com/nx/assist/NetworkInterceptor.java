package com.nx.assist;

import java.io.IOException;

final class NetworkInterceptor implements d.B {
    final ProgressListener listener;

    NetworkInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the request and wraps the response body in ProgressResponseBody, so reading it
     * reports progress to the listener.
     */
    @Override
    public d.K a(d.B.a_2 chain) throws IOException {
        //拦截
        d.K originalResponse = chain.a(chain.a());
        //包装响应体并返回
        return originalResponse.f().a(new ProgressResponseBody(originalResponse.a(), listener)).a();
    }
}
