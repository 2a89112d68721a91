package com.nx.main.utils;

import java.io.IOException;

final class ResponseWrapInterceptor implements d.B {
    final ProgressListener listener;

    ResponseWrapInterceptor(ProgressListener listener) {
        this.listener=listener;
    }

    @Override
    public d.K a(d.B.a_2 chain) throws IOException {
        d.K originalResponse = chain.a(chain.a());
        d.K.a_2 builder = originalResponse.f();
        builder.a(new ProgressResponseBody(originalResponse.a(), listener));
        return builder.a();
    }
}
