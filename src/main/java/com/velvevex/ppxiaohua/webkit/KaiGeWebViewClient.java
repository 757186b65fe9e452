/*
 * Relays page start, page finish and load error callbacks to the owning KaiGeWebView's listener.
 * Each relay runs the default WebViewClient handling first and then checks the listener for null,
 * so the view can run with no listener at all.
 */
package com.velvevex.ppxiaohua.webkit;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把页面开始、结束和出错交给 KaiGeWebView 的 PageListener
 */
public class KaiGeWebViewClient extends WebViewClient {

    /**
     * Only the owner is kept; its listener field is read again on every callback rather than
     * captured once here.
     */
    private KaiGeWebView webView;

    public KaiGeWebViewClient(KaiGeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView.listener != null) {
            webView.listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.listener != null) {
            webView.listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView.listener != null) {
            webView.listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
