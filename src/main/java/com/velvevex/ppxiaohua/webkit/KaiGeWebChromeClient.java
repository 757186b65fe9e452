/*
 * Passes page loading progress on to the listener field of the owning KaiGeWebView, when one is
 * set.
 */
package com.velvevex.ppxiaohua.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把加载进度交给 KaiGeWebView 的 PageListener
 */
public class KaiGeWebChromeClient extends WebChromeClient {

    private KaiGeWebView webView;

    public KaiGeWebChromeClient(KaiGeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The listener is read at each call, so a listener set or cleared after construction takes
        // effect at once.
        if (webView.listener != null) {
            webView.listener.onProgressChanged(view, newProgress);
        }
    }
}
