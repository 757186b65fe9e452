/*
 * Scrolls the given WebView to its top-left corner on any click of the view this listener is
 * attached to.
 */
package com.velvevex.ppxiaohua.util;

import android.view.View;
import android.webkit.WebView;

/**
 * 点击标题栏时网页回到顶部
 */
public class ScrollToTopListener implements View.OnClickListener {

    private WebView webView;

    public ScrollToTopListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.scrollTo(0, 0);
    }
}
