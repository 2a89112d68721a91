// Stand-in for the Tencent X5 WebViewClient; not the real SDK. WebView hands android.webkit's calls to it.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
