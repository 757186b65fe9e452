/*
 * Base for screens that show a single url as a zoomable picture, an animated GIF or a web-hosted
 * video. initImage stacks a hidden WebView and a GifView in the given container and loads the
 * image through GlobApp. Once loading completes it hands GIFs to the view's own player. The two
 * video methods add a visible WebView and load url into it. Each path stores its WebView in
 * mWebView, which onPause pauses, and each one reads url, so it has to be set before any of them
 * is called.
 */
package com.velvevex.ppxiaohua.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.view.gif.GifView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示图片、动图和视频的页面的父类
 */
public class BaseGifActivity extends ShareActivity {

    /** 图片或视频的地址 */
    protected String url;
    /** 图片最大宽度 */
    protected int ImageWidthMax;
    protected PhotoViewAttacher photoView;
    protected GifView gifView;
    protected WebView mWebView;

    /**
     * 内容区的图片宽度：屏幕宽减去两边各15dp
     */
    protected void setImageWH(Context context) {
        // For example, if dip2px turns 30dp into 90 px, a 1080-pixel screen leaves 990.
        ImageWidthMax = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30);
    }

    /**
     * 把url的图片（或动图）放进v里，可缩放
     */
    protected void initImage(View v) {
        ViewGroup group = (ViewGroup) v;
        setImageWH(this);
        mWebView = createWebView();
        mWebView.setVisibility(View.GONE);
        group.addView(mWebView);
        gifView = new GifView(this);
        // 全屏时铺满，内容区里按图片比例定高
        boolean full = group.getLayoutParams() != null
                && group.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        // adjustViewBounds lets the wrapped height follow the bitmap's aspect ratio; in full mode
        // the view fills its parent instead.
        gifView.setAdjustViewBounds(!full);
        group.addView(gifView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        // The attacher wraps the GifView before loading starts and is refreshed with update() when
        // the bitmap arrives, so its zoom bounds follow the loaded image.
        photoView = new PhotoViewAttacher(gifView);
        GlobApp.setImageViewBig(url, gifView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                photoView.update();
                // The check is case-insensitive and matches .gif anywhere in the loaded URI; only
                // such URIs are passed to playGif.
                if (s != null && s.toLowerCase().contains(".gif")) {
                    gifView.playGif(s, null);
                }
            }
        });
    }

    /**
     * 详情里的视频：内容区宽、高为宽的0.6
     */
    protected void initVideoContent(View v) {
        setImageWH(this);
        mWebView = createWebView();
        ((ViewGroup) v).addView(mWebView, new ViewGroup.LayoutParams(ImageWidthMax, (int) (ImageWidthMax * 0.6f)));
        mWebView.loadUrl(url);
    }

    /**
     * 全屏的视频
     */
    protected void initVIDEO(View v) {
        mWebView = createWebView();
        ((ViewGroup) v).addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(GlobApp.getUa(this));
        webView.setWebChromeClient(new WebChromeClient());
        return webView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until one of the init methods runs; only the most recently created WebView is
        // paused.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }
}
