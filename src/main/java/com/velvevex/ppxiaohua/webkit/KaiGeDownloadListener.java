/*
 * Shows a DownDialog on the owning KaiGeWebView's context for each download a page starts.
 */
package com.velvevex.ppxiaohua.webkit;

import android.webkit.DownloadListener;

import com.velvevex.ppxiaohua.dialog.DownDialog;

/**
 * 网页里的下载链接交给 DownDialog（下载服务 UpdataService）
 */
public class KaiGeDownloadListener implements DownloadListener {

    private KaiGeWebView webView;

    public KaiGeDownloadListener(KaiGeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Only the url goes on to the dialog; the user agent, disposition, mime type and length
        // are dropped.
        new DownDialog(webView.context, url).show();
    }
}
