package com.nx.baseui;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class InlineWebViewClient extends WebViewClient {
	final X5WebView view;

	InlineWebViewClient(X5WebView owner) {
		super();
		view = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Every link loads inside this same view; returning true stops other handling.
		webView.loadUrl(url);
		return true;
	}

}
