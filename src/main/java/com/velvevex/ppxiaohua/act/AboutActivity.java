/*
 * Shows a remote "about us" page in the WebView held by a pull-to-refresh layout, with a progress
 * bar that follows the page load. onCreate gets the layout ready, applies the WebView settings and
 * the key listener, and only then loads the page. onRefresh asks the layout to reload the same
 * address. Network errors swap in a bundled asset error page, and onPageFinished loads it again
 * when a failed page finishes after it. The back key closes the activity instead of moving back
 * through WebView history.
 */
package com.velvevex.ppxiaohua.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

/**
 * 关于我们
 */

public class AboutActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {

    /**
     * The layout owns the WebView; with its list view removed, the layout serves only as a web
     * page with pull-to-refresh.
     */
    protected PullListViewLayout mPullLayout;
    private WebView myWebView;
    private static final String HTTP_URL_ABOUT = "http://api.sample.example/about";
    public static final String HTTP_URL_ERROR = "file:///android_asset/error_network.html";
    /**
     * Its max is set to 100 to match the 0–100 range that WebChromeClient reports.
     */
    ProgressBar kg_progressbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(this);
        setContentView(R.layout.activity_my);
        TextView mYtitle = (TextView) findViewById(R.id.my_title);
        mYtitle.setText(getResources().getText(R.string.about_we));
        mPullLayout = (PullListViewLayout) findViewById(R.id.my_pullListViewLayout);
        mPullLayout.setRefreshListener(this);
        // The WebView is taken from the layout before the layout switches to WebView mode and
        // drops its list, so every later setting applies to the view that is shown.
        myWebView = mPullLayout.getWebView();
        mPullLayout.setWebViewShow();
        mPullLayout.removeListView();
        kg_progressbar = (ProgressBar) findViewById(R.id.kg_progressbar);
        kg_progressbar.setMax(100);
        myWebView.setOnKeyListener(this);
        // Settings and clients must be in place before the loadUrl call below, or the first
        // request would go out without JavaScript and without the custom user agent.
        initWebViewSettings();
        // 请求加载关于我们的页面
        myWebView.loadUrl(HTTP_URL_ABOUT);
        findViewById(R.id.normal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back key press (ACTION_DOWN) is consumed. Key-up events and other keys return
        // false and pass on to the WebView.
        boolean flag = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        }
        return flag;
    }


    @Override
    public void onRefresh() {
        // A refresh hands the layout a status message and the same address, so the page is always
        // reloaded from HTTP_URL_ABOUT, never from the page currently shown.
        mPullLayout.loadingOk("正在为您刷新", HTTP_URL_ABOUT);
    }


    /**
     * 初始化WebView
     */
    private void initWebViewSettings() {
        myWebView.getSettings().setAllowFileAccess(true); // 可以访问文件
        myWebView.getSettings().setJavaScriptEnabled(true);  // 支持JS
        myWebView.getSettings().setUserAgentString(AppHelper.getUA(this));

        // With LOAD_NO_CACHE, every load, refreshes included, goes to the network.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，
        myWebView.getSettings().setAllowFileAccess(true); // 可以访问文件
        myWebView.getSettings().setAppCacheEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 失败的页面在错误页之后才结束时再显示错误页；错误页自己结束时不再重新加载
                if (HTTP_URL_ERROR.equals(myWebView.getUrl()) && !HTTP_URL_ERROR.equals(url)) {
                    myWebView.loadUrl(HTTP_URL_ERROR);
                    kg_progressbar.setVisibility(View.GONE);
                }
            }

            /**
             * 请求错误的情况下加载本地的错误界面
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(AboutActivity.this, "同步失败，请稍候再试", Toast.LENGTH_SHORT).show();
                // The toast comes first, then the bundled asset page replaces the failed content,
                // and the bar is hidden because no further progress is expected for the failed
                // load.
                myWebView.loadUrl(HTTP_URL_ERROR);
                kg_progressbar.setVisibility(View.GONE);
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Shows the bar again on any new progress after an earlier load hid it.
                if (kg_progressbar.getVisibility() == View.GONE) {
                    kg_progressbar.setVisibility(View.VISIBLE);
                }
                //加载完成的时候将其隐藏
                if (newProgress == 100) {
                    kg_progressbar.setVisibility(View.GONE);
                }
                //进度实时更新
                kg_progressbar.setProgress(newProgress);
            }
        });
    }
}
