package com.nx.main.utils;

import android.util.Log;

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
	private static    d.E createClient(boolean isSsl, int connectTimeout, int readWriteTimout){
		d.E httpClient=null;

		try {
			if (isSsl) {
				d.E.a_2 sslBuilder = new d.E().p();
				sslBuilder.a(10L, TimeUnit.SECONDS);
				sslBuilder.b(connectTimeout, TimeUnit.SECONDS);
				sslBuilder.c(readWriteTimout, TimeUnit.SECONDS);
				sslBuilder.a(false);
				sslBuilder.a(SslConfig.sslSocketFactory());
				sslBuilder.a(SslConfig.hostnameVerifier());

				httpClient=  sslBuilder.a();
			}
			else
			{
				d.E.a_2 sslBuilder = new d.E().p();
				sslBuilder.a(10L, TimeUnit.SECONDS);
				sslBuilder.b(connectTimeout, TimeUnit.SECONDS);
				sslBuilder.c(readWriteTimout, TimeUnit.SECONDS);
				sslBuilder.a(false);
				httpClient=  sslBuilder.a();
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
			d.E httpClient = createClient(true, 20, 10);
			d.H.a_2 reqBuild=	new d.H.a_2();
			// 模仿浏览器
			try {
				reqBuild.a("User-Agent");
			}
			catch (Exception e){}
			reqBuild.a("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
			reqBuild.b(url);
			reqBuild.a("GET", (d.J) null);
			httpClient.a(reqBuild.a()).a(new ResponseCallback(listener));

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
	 * @param callback 进度回调接口
	 * @param calBack 结果回调接口
	 */
	public static void download(final String url, final String path, final ProgressListener callback,final  OnHttpResultListener calBack){

		d.E.a_2 builder=new d.E().p();
		builder.a(10L, TimeUnit.SECONDS);
		builder.b(2000L, TimeUnit.SECONDS);
		builder.c(20L, TimeUnit.SECONDS);
		builder.a(false);
		builder.a(SslConfig.sslSocketFactory());
		builder.a(SslConfig.hostnameVerifier());

		builder.a(new ResponseWrapInterceptor(callback));

		// 用户得到的client，通过interceptor后，实现了读取进度回调
		 d.E client = builder.a();

		d.H.a_2 reqBuild=	new d.H.a_2();
		reqBuild.b(url);
		reqBuild.a("Connection","close");
		client.a(reqBuild.a())
				.a(new FileDownloadCallback(path,calBack));
	}
}
