/*
 * Configures a WebView with one fixed set of settings and attaches its own page, chrome and
 * download handlers, each built with a reference to this view. All three constructors go through
 * init. init applies the user agent, JavaScript, DOM storage, zoom, file-access, mixed-content and
 * cookie settings, then installs the handlers. Callers may register a PageListener and can change
 * mixed-content handling later through setMixedContentAllowed.
 */
package com.velvevex.ppxiaohua.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvevex.ppxiaohua.utils.AppHelper;

/**
 * 一个公用的webView
 */
public class KaiGeWebView extends WebView {

    Context context;
    protected PageListener listener;

    /**
     * The handlers are created during field initialization, which runs before any constructor
     * body, so init can install them straight away.
     */
    private WebViewClient webViewClient = new KaiGeWebViewClient(this);
    private WebChromeClient webChromeClient = new KaiGeWebChromeClient(this);
    private DownloadListener downloadListener = new KaiGeDownloadListener(this);

    /**
     * 提供对webView的监听
     */
    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public KaiGeWebView(final Context context) {
        super(context);
        init(context);
    }

    public KaiGeWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KaiGeWebView(final Context context, final AttributeSet attrs,
                        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);
        final WebSettings settings = getSettings();
        // The user agent comes from AppHelper for the given context and replaces the WebView
        // default.
        settings.setUserAgentString(AppHelper.getUA(context));
        /* 设置支持JavaScript */
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        // Plain file access stays on from the line above, but on API 16 and later scripts loaded
        // from file URLs may not read other file URLs or other origins.
        setFileAccessAllowed(settings, false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);

        // Render priority is only set below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // Mixed content starts out allowed in compatibility mode: http images and media load in a
        // secure page, http scripts do not. setMixedContentAllowed can change it later, and below
        // API 21 nothing is set.
        applyMixedContentMode(settings, true);
        // Lets this view accept cookies set by third-party content on API 21 and later; below that
        // nothing is changed.
        setThirdPartyCookiesEnabled(true);

        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);

        setDownloadListener(downloadListener);
    }

    /**
     * Both file-URL permissions take the same value; below API 16 the call does nothing.
     */
    @SuppressLint("NewApi")
    protected static void setFileAccessAllowed(WebSettings settings,
                                               boolean allowAccess) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(allowAccess);
            settings.setAllowUniversalAccessFromFileURLs(allowAccess);
        }
    }

    /**
     * Changes the mixed-content policy after init: true selects compatibility mode, false blocks
     * all mixed content. It has no effect below API 21.
     */
    public void setMixedContentAllowed(final boolean allowed) {
        applyMixedContentMode(getSettings(), allowed);
    }

    @SuppressLint("NewApi")
    protected void applyMixedContentMode(final WebSettings settings,
                                         final boolean allowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    /**
     * Page events a host can receive; listener stays null until setListener is called.
     */
    public interface PageListener {
        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description,
                     String failingUrl);
    }
}
