/*
 * Starts an asynchronous file download with one OkHttp request per call. Progress is reported
 * through a NetworkInterceptor, and the response goes to a FileDownloadCallback together with the
 * save path and result listener.
 */
package com.nx.assist;

import com.nx.main.utils.ProgressListener;
import com.nx.main.utils.SslConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public class NetHelper {

    public interface ResultListener {
        void onSuccess(String savedPath);
        void onFailure(String errorMessage);
    }

    public static void request(String url, String savePath, ProgressListener progressListener, ResultListener resultListener) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        // A 2000-second read timeout lets slow downloads run, while connecting gets only 10
        // seconds.
        clientBuilder.readTimeout(2000L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(false);
        clientBuilder.sslSocketFactory(SslConfig.sslSocketFactory());
        clientBuilder.hostnameVerifier(SslConfig.hostnameVerifier());
        clientBuilder.addInterceptor(new NetworkInterceptor(progressListener));
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Connection", "close");
        // enqueue returns at once, and the callback runs later on an OkHttp dispatcher thread.
        client.newCall(requestBuilder.build()).enqueue(new FileDownloadCallback(savePath, resultListener));
    }
}
