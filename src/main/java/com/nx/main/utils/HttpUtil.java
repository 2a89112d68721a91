/*
 * Static helpers that build OkHttp clients and start asynchronous requests. fetch reads a URL as a
 * string through ResponseCallback. download saves a resource to a file through
 * FileDownloadCallback, with ResponseWrapInterceptor feeding read progress to a ProgressListener.
 * Both methods return at once, and OkHttp runs the callbacks on its own background threads, so
 * listeners must move any UI work to the main thread.
 */
package com.nx.main.utils;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

/**
 * http工具类
 */
public class HttpUtil {
	
	public interface OnHttpResultListener{
		public void onSuccess(String result);
		public void onFailure(String text);
	}

	/**
	 * 创建http客户端对象
	 * @param isSsl  链接是否https
	 * @param connectTimeout  连接超时
	 * @param readWriteTimout 读写超时
	 */
	private static    OkHttpClient createClient(boolean isSsl, int connectTimeout, int readWriteTimout){
		// Stays null if any builder step throws; fetch then hits a NullPointerException at
		// newCall, which its outer catch reports to the listener.
		OkHttpClient httpClient=null;

		try {
			if (isSsl) {
				OkHttpClient.Builder sslBuilder = new OkHttpClient().newBuilder();
				// The connect timeout is fixed at 10 seconds, and the two parameters set the read
				// and write timeouts, so fetch's 20 and 10 become a 20-second read limit and a
				// 10-second write limit.
				sslBuilder.connectTimeout(10L, TimeUnit.SECONDS);
				sslBuilder.readTimeout(connectTimeout, TimeUnit.SECONDS);
				sslBuilder.writeTimeout(readWriteTimout, TimeUnit.SECONDS);
				// With retries off, a single failed connection goes straight to the callback's
				// onFailure.
				sslBuilder.retryOnConnectionFailure(false);
				// The HTTPS branch installs whatever socket factory and hostname verifier
				// SslConfig supplies in place of OkHttp's defaults.
				sslBuilder.sslSocketFactory(SslConfig.sslSocketFactory());
				sslBuilder.hostnameVerifier(SslConfig.hostnameVerifier());

				httpClient=  sslBuilder.build();
			}
			else
			{
				OkHttpClient.Builder sslBuilder = new OkHttpClient().newBuilder();
				sslBuilder.connectTimeout(10L, TimeUnit.SECONDS);
				sslBuilder.readTimeout(connectTimeout, TimeUnit.SECONDS);
				sslBuilder.writeTimeout(readWriteTimout, TimeUnit.SECONDS);
				sslBuilder.retryOnConnectionFailure(false);
				httpClient=  sslBuilder.build();
			}

		} catch (Exception e) {
		}
		return httpClient;
	}
	
	/**
	 * 通过url获得url返回的字符串
	 */
	 public static void fetch(String url, OnHttpResultListener listener) {
		try {
			OkHttpClient httpClient = createClient(true, 20, 10);
			Request.Builder reqBuild=	new Request.Builder();
			// 模仿浏览器
			try {
				// addHeader appends rather than replaces, so clearing any earlier value first
				// leaves exactly one User-Agent header.
				reqBuild.removeHeader("User-Agent");
			}
			catch (Exception e){}
			reqBuild.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
			reqBuild.url(url);
			reqBuild.method("GET", null);
			httpClient.newCall(reqBuild.build()).enqueue(new ResponseCallback(listener));

		} catch (Exception e) {
			Log.i("NX","rep err:"+e.toString());
			if (listener != null) {
				listener.onSuccess("");
			}
		}
	}

	 /**
	 *  文件下载
	 * @param url 资源地址
	 * @param path 文件存储路径
	 * @param progressListener 进度回调接口
	 * @param resultListener 结果回调接口
	 */
	public static void download(final String url, final String path, final ProgressListener progressListener,final  OnHttpResultListener resultListener){

		OkHttpClient.Builder builder=new OkHttpClient().newBuilder();
		builder.connectTimeout(10L, TimeUnit.SECONDS);
		// A 2000-second read limit lets slow, large downloads continue, while the 10-second
		// connect limit still catches hosts that cannot be reached.
		builder.readTimeout(2000L, TimeUnit.SECONDS);
		builder.writeTimeout(20L, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(false);
		builder.sslSocketFactory(SslConfig.sslSocketFactory());
		builder.hostnameVerifier(SslConfig.hostnameVerifier());

		// Application interceptors run before the response reaches the callback, so
		// FileDownloadCallback reads the ProgressResponseBody and not the raw body.
		builder.addInterceptor(new ResponseWrapInterceptor(progressListener));

		// 用户得到的client，通过interceptor后，实现了读取进度回调
		 OkHttpClient client = builder.build();

		Request.Builder reqBuild=	new Request.Builder();
		reqBuild.url(url);
		// Asks the server to close the connection after this response instead of keeping it for
		// reuse.
		reqBuild.addHeader("Connection","close");
		client.newCall(reqBuild.build())
				.enqueue(new FileDownloadCallback(path,resultListener));
	}
}
