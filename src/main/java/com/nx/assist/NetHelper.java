package com.nx.assist;

import java.util.concurrent.TimeUnit;

public class NetHelper {

    public interface ResultListener {
        void onSuccess(String savedPath);
        void onFailure(String errorMessage);
    }

    /**
     * 10, 2000 and 20 seconds are passed to the three client settings. The request asks for
     * "Connection: close". The outcome reaches resultListener through FileDownloadCallback.
     */
    public static void request(String url, String savePath, ProgressListener progressListener, ResultListener resultListener) {
        d.E.a_2 clientBuilder = new d.E().p();
        clientBuilder.a(10L, TimeUnit.SECONDS);
        clientBuilder.b(2000L, TimeUnit.SECONDS);
        clientBuilder.c(20L, TimeUnit.SECONDS);
        clientBuilder.a(false);
        clientBuilder.a(SslHelper.getSocketFactory());
        clientBuilder.a(SslHelper.getHostnameVerifier());
        clientBuilder.a(new NetworkInterceptor(progressListener));
        d.E client = clientBuilder.a();
        d.H.a_2 requestBuilder = new d.H.a_2();
        requestBuilder.b(url);
        requestBuilder.a("Connection", "close");
        client.a(requestBuilder.a()).a(new FileDownloadCallback(savePath, resultListener));
    }
}
