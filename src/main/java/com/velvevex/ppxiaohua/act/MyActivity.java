/*
 * A personal-center screen that loads a web page into the pull-to-refresh layout's WebView. Before
 * the first load it clears the WebView cookies, installs the cookie from MainActivity, and adds a
 * JavaScript bridge named "ppxh". JavascriptInterface methods are called on a WebView background
 * thread. Each bridge method first checks the current page address with
 * MyWindowActivity.isOwnPage, then either starts an activity directly or posts a message that
 * handleMessage runs on the main thread. WeChat binding goes from the bridge to ShareSDK
 * authorization, and onComplete posts a javascript: URL that passes the ids back to the page. A
 * child activity that returns FINISH="finish" makes this screen finish with RESULT_OK too.
 */
package com.velvevex.ppxiaohua.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.HttpUtlis;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import java.util.HashMap;

/**
 * 个人中心 MyActivity
 */
public class MyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback,
        View.OnKeyListener, PlatformActionListener {

    protected PullListViewLayout mPullLayout;
    private WebView myWebView;
    JSObject jsObject;
    private static final String url = "http://api.sample.example/My";
    /**
     * Marked volatile because onPageStarted writes it on the main thread while bridge methods read
     * it on the JavaScript bridge thread. Before any page starts, it holds the start address.
     */
    private volatile String pageUrl = url; // 当前显示的页面，ppxh只为本应用自己的页面工作
    ProgressBar kg_progressbar;

    /**
     * Created in onCreate with this activity as its Callback, so posted messages are handled on
     * the main thread.
     */
    private Handler handler;// 创建handler进行js与android交流
    /**
     * Message codes for handleMessage; each must stay distinct from the others.
     */
    private static final int refresh = 22;
    private static final int BUNDLERWX = 23; // 绑定微信
    private static final int WebViewRefresh = 24; // WebView切换位置
    private static final int BundlerWxStart = 25;
    private static final int IntoSetting = 26; //     跳转到设置页面

    /**
     * Request code for the settings screen; onActivityResult handles results without checking
     * which request code they carry.
     */
    private static final int requestMyWindowCode = 5;

    // ShareSDK 平台
    private Platform wechat;

    // cookieManager 对象
    CookieManager cookieManager;

    //创建 常量 下一個界面finish跳转回来
    public static final String finish = "finish";

    /**
     * FILED_FINISH is the extra key and finish is the value that a child result must carry to
     * close this screen.
     */
    public static final String FILED_FINISH = "FINISH";

    private static final int requestWindowCode = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(this);
        setContentView(R.layout.activity_my);
        handler = new Handler(this);
        // Cook:关于cookie的设置
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        mPullLayout = (PullListViewLayout) findViewById(R.id.my_pullListViewLayout);
        mPullLayout.setRefreshListener(this);
        myWebView = mPullLayout.getWebView();
        mPullLayout.setWebViewShow();
        mPullLayout.removeListView();
        // Must run before loadUrl so the first request already carries the cookie.
        syncCookie(this, url);// Cook:同步
        initWebViewSettings();
        jsObject = new JSObject();
        kg_progressbar = (ProgressBar) findViewById(R.id.kg_progressbar);
        kg_progressbar.setMax(100);
        kg_progressbar.setVisibility(View.VISIBLE);
        myWebView.setOnKeyListener(this);
        // The bridge is added before loadUrl so scripts on the first page can reach "ppxh".
        myWebView.addJavascriptInterface(jsObject, "ppxh");
        myWebView.loadUrl(url);
        findViewById(R.id.normal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HttpUtlis.sendRoot(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        //Tool:可以访问文件
        myWebView.getSettings().setAllowFileAccess(true);
        //Tool:支持JS
        myWebView.getSettings().setJavaScriptEnabled(true);
        //Tool:修改ua
        myWebView.getSettings().setUserAgentString(AppHelper.getUA(this));
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，
        myWebView.getSettings().setAllowFileAccess(true); // 可以访问文件
        myWebView.getSettings().setAppCacheEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated at the start of every navigation, including the error asset page, so
                // each bridge check uses the page now loading rather than the start address.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar even when progress never reached 100.
                kg_progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(MyActivity.this, "同步失败，请稍候再试", Toast.LENGTH_SHORT).show();
                // After this, pageUrl becomes the asset address, and isOwnPage decides whether
                // that page may use the bridge.
                myWebView.loadUrl("file:///android_asset/error_network.html");
                kg_progressbar.setVisibility(View.GONE);
            }
        });
        myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                /**
                 * 01 加载完成的时候将其隐藏
                 */
                if (newProgress == 100) {
                    kg_progressbar.setVisibility(View.GONE);
                } else {
                    /**
                     * 02 还没加载完毕到100的时候---显示进度的过程
                     */
                    if (kg_progressbar.getVisibility() == View.GONE) {
                        kg_progressbar.setVisibility(View.VISIBLE);
                    }
                    kg_progressbar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Logs only whether a cookie exists and its length, never its value. Any exception is logged
     * and swallowed, so the page still loads even when the cookie copy fails.
     */
    private void syncCookie(Context context, String url) {
        try {
            Log.d("Nat: webView.syncCookie.url", url);
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("Nat: webView.syncCookieOutter.oldCookie", "length " + oldCookie.length());
            }
            Log.d("Nat:", "" + (MainActivity.getCookieFromResponse() != null));
            String Cookies = MainActivity.getCookieFromResponse();
            cookieManager.setCookie(url, Cookies);
            // Flushes the cookie set above before the WebView's first request.
            CookieSyncManager.getInstance().sync();
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d("Nat: webView.syncCookie.newCookie", "------length " + newCookie.length());
            }
        } catch (Exception e) {
            Log.d("Nat: webView.syncCookie failed", e.toString());
        }
    }

    @Override
    public void onRefresh() {
        mPullLayout.loadingOk("正在为您刷新", url);
    }

    // 供网页调用的JS接口
    class JSObject {

        // 当点击不同的button，传递过来的是不同的url
        @JavascriptInterface
        public void openWindow(String url) {
            // Each bridge method returns silently unless isOwnPage accepts the current page.
            // Methods that need the UI post to handler, because bridge calls arrive off the main
            // thread.
            if (!MyWindowActivity.isOwnPage(pageUrl)) {
                return;
            }
            Intent intent = new Intent(MyActivity.this, MyWindowActivity.class);
            // The address comes from the page and is passed under "window_my". The child's result
            // returns with requestWindowCode.
            intent.putExtra("window_my", url);
            startActivityForResult(intent, requestWindowCode);
        }

        //通过点击WebView上的button来开启微信绑定
        @JavascriptInterface
        public void bundleWX() {
            if (!MyWindowActivity.isOwnPage(pageUrl)) {
                return;
            }
            // Authorization is not started here. handleMessage starts it on the main thread.
            handler.sendEmptyMessage(BundlerWxStart);
        }

        // 开启webViewRefresh的方法
        @JavascriptInterface
        public void refresh() {
            if (!MyWindowActivity.isOwnPage(pageUrl)) {
                return;
            }
            handler.sendEmptyMessage(WebViewRefresh);
        }

        // 开启设置页面
        @JavascriptInterface
        public void openSetting() {
            if (!MyWindowActivity.isOwnPage(pageUrl)) {
                return;
            }
            handler.sendEmptyMessage(IntoSetting);
        }

        // 复制内容到粘贴板
        @JavascriptInterface
        public void copyString(String content) {
            if (!MyWindowActivity.isOwnPage(pageUrl)) {
                return;
            }
            // The copy runs on the bridge thread, with this activity passed as the context.
            ShareUtils.copy(content, MyActivity.this);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Unknown codes fall through with no effect.
        switch (msg.what) {
            case refresh:
                mPullLayout.animateTopTo(0);
                break;
            case BUNDLERWX:
                // obj holds the javascript: URL built in onComplete. Loading it runs SetOpenID
                // inside the current page.
                String jsUrlLogin = (String) msg.obj;
                myWebView.loadUrl(jsUrlLogin);
                break;
            case BundlerWxStart:
                //创建
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat, this);
                break;
            case WebViewRefresh:
                // 下拉页面回到顶部
                mPullLayout.animateTopTo(this);
                break;
            case IntoSetting:
                Intent intent = new Intent(MyActivity.this, SettingAcivity.class);
                // The settings screen's result goes through onActivityResult and may close this
                // screen.
                startActivityForResult(intent, requestMyWindowCode);
                break;
        }
        // Returning false lets Handler.handleMessage run after this callback as well.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back moves through WebView history only while canGoBack is true. Otherwise false is
        // returned, and the key reaches the activity's default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            myWebView.goBack(); // goBack()表示返回WebView的上一页面
            flag = true;
        }
        return flag;
    }

    // 授权
    public static void authorize(Platform plat, PlatformActionListener l) {
        // A null platform returns without registering a listener or starting authorization.
        if (plat == null) {
            return;
        }
        plat.setPlatformActionListener(l);
        plat.SSOSetting(true);
        //执行授权，获取用户信息
        plat.showUser(null);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        //在后台返回用户信息，这里做自己的操作
        String openId = res.get("openid").toString();
        // A missing unionid becomes an empty string, e.g. openid "abc" with no unionid gives
        // "javascript:SetOpenID('abc','','" + keys + "')".
        String unionid = res.get("unionid") == null ? "" : res.get("unionid").toString();
        String keys = LoginUtils.getKey();
        String jsUrlLogin = "javascript:SetOpenID('" + openId + "','" + unionid + "','" + keys + "')";
        //Initializing message
        Message msg = Message.obtain();

        msg.what = BUNDLERWX;
        msg.obj = jsUrlLogin;
        handler.sendMessage(msg);
        if (platform != null) {
            // The stored authorization is removed after each completion, so the next binding
            // authorizes again.
            platform.removeAccount();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Failures are only printed, so the page gets no SetOpenID call and no notice.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so both the web window and the settings screen can close
        // this activity by returning RESULT_OK with FILED_FINISH set to "finish". This screen then
        // passes RESULT_OK to its own caller.
        if (resultCode == RESULT_OK && data != null) {
            String state = data.getStringExtra(FILED_FINISH);
            if (finish.equals(state)) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
