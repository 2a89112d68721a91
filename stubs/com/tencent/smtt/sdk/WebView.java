// Stand-in for the Tencent X5 WebView; not the real SDK. It is android.webkit's WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only URL-override calls reach the client here; the real X5 WebView forwards all its
        // callbacks.
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }
}
