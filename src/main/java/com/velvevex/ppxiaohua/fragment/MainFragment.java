/*
 * Shows one web page in a KaiGeWebView with pull-to-refresh, a progress bar and an action bar
 * whose buttons depend on the windowType argument. Page script calls the JsBridge methods
 * registered under the name "ppxh"; many of them only post a Message with a numeric code, and
 * handleMessage then does the UI work such as titles, copying, sharing, WeChat login or image
 * picking. Fields such as shareData, wechatLogin, wechatData and uploadMemberIcon are written by
 * the bridge and read later by handleMessage, onActivityResult or the helper objects built from
 * this fragment. A failed load swaps in a local error page and remembers the failing url for
 * reload. The static AppContext flags let another window request a refresh or logout that runs on
 * the next onResume.
 */
package com.velvevex.ppxiaohua.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.velvevex.ppxiaohua.DetailActivity;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.SettingActivity;
import com.velvevex.ppxiaohua.model.ShareData;
import com.velvevex.ppxiaohua.util.FileHelper;
import com.velvevex.ppxiaohua.util.Logger;
import com.velvevex.ppxiaohua.util.ScrollToTopListener;
import com.velvevex.ppxiaohua.util.ShareManager;
import com.velvevex.ppxiaohua.util.ToastHelper;
import com.velvevex.ppxiaohua.util.UiHelper;
import com.velvevex.ppxiaohua.utils.UploadUtil;
import com.velvevex.ppxiaohua.util.UserAgentHelper;
import com.velvevex.ppxiaohua.util.WechatLoginHelper;
import com.velvevex.ppxiaohua.base.AppContext;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.webkit.KaiGeWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own Handler.Callback, refresh listener and page listener, so messages,
 * pull-to-refresh and page events all land in this one object.
 */
public class MainFragment extends BaseFragment implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener, KaiGeWebView.PageListener {

    private View rootView;
    /**
     * Url that reload loads: starts as the url argument and is replaced by the failing url when a
     * load errors, so a retry targets the real page, not the error asset.
     */
    private String currentUrl;

    private Handler handler;
    /**
     * Set by onReceivedError and cleared by reload after it retries currentUrl.
     */
    private boolean loadError;
    ShareData shareData;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    KaiGeWebView webView;
    private JsBridge jsBridge;
    private View actionBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    private Bundle args;
    /**
     * 0 for main and tab pages, 1 for a new window with left, right and tan buttons, 2 for a
     * window with only a back button; read from the arguments in onCreateView.
     */
    private int windowType;
    /**
     * Defaults to -1 when absent, so only an explicit 0 hides the action bar of a windowType 0
     * page.
     */
    private int tabType;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("---MainFragment-fragment:onAttach:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("---MainFragment-fragment:onCreate:");

        jsBridge = new JsBridge();
        // Handler(Callback) binds to the looper of the thread running onCreate, the main thread
        // for fragment callbacks, so messages posted from the bridge are handled there.
        handler = new Handler(this);
        loadError = false;
        shareData = new ShareData();

        loginDialog = new ProgressDialog(activity);
        loginDialog.setMessage("正在登录...");
        loginDialog.setCancelable(false);
        loginDialog.setIndeterminate(true);

        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("正在加载...");
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        uploader = UploadUtil.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("---MainFragment-fragment:onCreateView:");
        // Built once: when the fragment's view is requested again, the same tree is returned and
        // the WebView keeps its loaded page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.qx_fragment_main_layout, container, false);
            // Arguments are required; a MainFragment created without a Bundle fails here.
            args=getArguments();
            windowType=args.getInt("windowType",0);
            tabType=args.getInt("tabType",-1);
            // setupWebView must run first because setupActionBar passes webView to the
            // scroll-to-top listener.
            setupWebView();
            setupActionBar();
            currentUrl = getArguments().getString("url");
            webView.loadUrl(currentUrl);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug("---MainFragment-fragment:onDestroy:");
        // 上传工具是单例，只放开本页面自己的回调
        if (uploader.getOnUploadProcessListener() == uploadCallback) {
            uploader.setOnUploadProcessListener(null);
        }
        // The WebView is released here rather than in onDestroyView because the cached rootView,
        // and the WebView inside it, outlive the fragment's view.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh wins over logout: if both flags are set, only needRefresh is handled and
        // cleared, and needLogout waits for a later resume.
        if(AppContext.needRefresh)
        {
            reload();
            // Cleared after the reload, so only the first MainFragment to resume acts on the
            // shared flag; other instances never see it.
            AppContext.needRefresh=false;
        }else if(AppContext.needLogout)
        {
            AppContext.needLogout=false;
            // Calls a Logout function that the loaded page's script is expected to define.
            webView.loadUrl("javascript:Logout()");
        }
        Logger.debug("---MainFragment-fragment:onResume:");
    }

    private void setupActionBar() {
        actionBar = rootView.findViewById(R.id.actionbar);
        actionBar.setOnClickListener(new ScrollToTopListener(webView));
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        // titleName is a string resource id; 0, also the value when absent, keeps the layout's
        // text until onPageFinished sets the page title.
        int titleName=args.getInt("titleName",0);
        if(titleName!=0)
            titleView.setText(titleName);
        // For windowType 0, a tabType other than 0 leaves the bar visible with only its title; any
        // windowType other than 0, 1 or 2 leaves the bar as the layout defines it.
        switch (windowType) {
            //主窗口和tab窗口
            case 0:
                // 底部栏tab窗口actionbar不显示
                if(tabType==0)
                    actionBar.setVisibility(View.GONE);
                break;
            // 新弹出窗口
            case 1:
                leftButton = (ImageView) rootView.findViewById(R.id.actionbar_left);
                leftButton.setVisibility(View.VISIBLE);
                rightButton = (ImageView) rootView.findViewById(R.id.actionbar_right);
                rightButton.setVisibility(View.VISIBLE);
                tanButton = (ImageView) rootView.findViewById(R.id.actionbar_tan);
                tanButton.setVisibility(View.VISIBLE);
                // tanEnabled is set only here, so among these cases it is true only for windowType
                // 1 pages.
                tanEnabled=true;
                // One listener object is shared by all three buttons and holds a reference to this
                // fragment.
                ActionBarClickListener actionBarClickListener = new ActionBarClickListener(this);
                leftButton.setOnClickListener(actionBarClickListener);
                rightButton.setOnClickListener(actionBarClickListener);
                tanButton.setOnClickListener(actionBarClickListener);
                break;
            // 新弹出式窗口
            case 2:
                BackClickListener backClickListener = new BackClickListener(this);
                leftButton = (ImageView) rootView.findViewById(R.id.actionbar_left);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(backClickListener);
                break;
        }
    }

    private void setupWebView() {

        progressBar = (ProgressBar) rootView.findViewById(R.id.kg_progressbar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.titlebar_bg);

        webView = (KaiGeWebView) rootView.findViewById(R.id.web_container);
        webView.setListener(this);
        // Page script reaches jsBridge as the global ppxh; jsBridge already exists because
        // onCreate runs before onCreateView.
        webView.addJavascriptInterface(jsBridge, "ppxh");
        webView.setOnLongClickListener(new WebLongClickListener(this));
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Ends the pull-to-refresh spinner once any page finishes, including the local error page.
        swipeRefresh.setRefreshing(false);
        if (titleView != null) {
            // The title follows the loaded document, so it replaces a titleName argument or an
            // earlier setTitle call on every finished load.
            titleView.setText(view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log("---getError");
        loadError = true;
        // Stores failingUrl before the error page loads, so reload retries the page that failed
        // rather than reloading the error asset.
        currentUrl = failingUrl;
        webView.loadUrl("file:///android_asset/error_network.html");
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar hides; any lower value shows it again. Example: a load ends at 100 and
        // the bar hides; the next load reports 10, so the bar reappears at 10.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The Bundle data is only read by code 11; the other cases use msg.obj or no payload.
        Bundle bd = msg.getData();
        // Codes 1, 2, 7, 10, 11, 13 and 14 are posted by JsBridge; codes not listed fall through,
        // and true is still returned, so the message counts as handled.
        switch (msg.what) {
            // 选择图片
            case 13:
                openImagePicker();
                break;
            // 微信登录或绑定
            case 7:
                // Without the WeChat app installed, the request goes straight to the failure
                // toast.
                if (UiHelper.isAppInstalled(activity, "com.tencent.mm")) {
                    ToastHelper.show(activity, "登录中...");
                    Wechat wechat = new Wechat(activity);
                    // The login outcome is delivered to loginHandler; wechatLogin and wechatData
                    // were set by the bridge before code 7 was posted.
                    WechatLoginHelper.login(activity, wechat, loginHandler);
                } else {
                  onLoginFailed();
                }

                break;
            // 加载指定地址
            case 6:
                // Codes 6 and 5 call toString on msg.obj, so their senders must supply a non-null
                // obj.
                Logger.debug("---"+msg.obj.toString());
                webView.loadUrl(msg.obj.toString());
                break;
            // 打开分享窗口
            case 10:
                ShareManager.getInstance(activity).showShareWindow(shareData, shareHandler);
                break;
            case 2:
                reload();
                break;
            // 设置标题
            case 1:
                // obj must be a String or null, which is what setTitle posts.
                String title = (String) msg.obj;
                titleView.setText(title);
                break;
            // 提示文字
            case 5:
               ToastHelper.show(activity, msg.obj.toString());
                break;
            // 复制文字
            case 11:
               UiHelper.copyText(activity, bd.getString("text"), bd.getString("tip"));
                break;
            // 显示消息提示
            case 14:
                 // Only main-window pages hosted by MainActivity show the tip; in any other window
                 // the message is dropped.
                 if(windowType==0 && activity instanceof MainActivity)
                {
                    ((MainActivity)activity).showNewsTip();
                }
                break;
            case 4:
                onLoginFailed();
                break;

        }
        return true;
    }

    /**
     * Starts a picker for any image type with request code 0, which onActivityResult checks to
     * begin the upload.
     */
    private void openImagePicker() {

        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 0);
    }

    void onLoginFailed() {
        ToastHelper.show(activity, "登录失败");
    }

    /**
     * Three cases: after an error, retry currentUrl and clear the flag; if the error page is
     * showing without the flag, go back when there is history, otherwise load currentUrl; else
     * load currentUrl again. Example: /hot fails, so currentUrl is /hot and loadError is true, and
     * the next reload loads /hot.
     */
    public void reload() {
        if (webView != null) {
            if (loadError) {
                webView.loadUrl(currentUrl);
                loadError = false;
            } else if (webView.getUrl() != null && webView.getUrl().contains("file:///android_asset/error_network.html")) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.loadUrl(currentUrl);
                }
            } else {
                webView.loadUrl(currentUrl);
            }
        }
    }


    class JsBridge {


        @JavascriptInterface
        public void wechat_login(String data) {
            // Flag and payload are stored before code 7 is posted, so they are in place by the
            // time it is handled.
            wechatLogin = true;
            wechatData = data;
            Logger.log("---wechat_login");
            Message msg = Message.obtain();
            msg.what = 7;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void bindWechat() {
            // Posts the same code 7 as login; wechatLogin false marks a bind request, and
            // wechatData keeps its previous value.
            wechatLogin = false;
            Logger.log("---bindWechat");
            Message msg = Message.obtain();
            msg.what = 7;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setUserStatu(String status) {
            Logger.log("---用户登录状态：" + status);
            UserAgentHelper.setUserStatus(activity,status);
        }

        @JavascriptInterface
        public void setTitle(String title) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = title;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openShareWindow(String title, String desc, String imageUrl, String linkUrl) {
            Logger.debug("share1:"+title+"-"+desc+"-"+imageUrl+"-"+linkUrl);
            shareData.title = title;
            shareData.linkUrl = linkUrl;
            shareData.imageUrl = imageUrl;
            shareData.desc = desc;
            // The four-argument form clears sinaDesc, so a value from an earlier five-argument
            // call is not reused.
            shareData.sinaDesc = "";
            Message msg = Message.obtain();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openShareWindow(String title, String sinaDesc, String desc, String imageUrl, String linkUrl) {
            Logger.debug("share2:"+title+"-"+sinaDesc+"-"+desc+"-"+imageUrl+"-"+linkUrl);
            shareData.title = title;
            shareData.linkUrl = linkUrl;
            shareData.imageUrl = imageUrl;
            shareData.desc = desc;
            shareData.sinaDesc = sinaDesc;
            Message msg = Message.obtain();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setShareData(String title, String desc, String imageUrl, String linkUrl) {
            Logger.debug("setShareData:"+title+"-"+desc+"-"+imageUrl+"-"+linkUrl);
            shareData.title = title;
            shareData.linkUrl = linkUrl;
            shareData.imageUrl = imageUrl;
            shareData.desc = desc;
            shareData.sinaDesc = "";

        }

        @JavascriptInterface
        public void setShareData(String title, String sinaDesc, String desc, String imageUrl, String linkUrl) {
            Logger.debug("setShareData:"+title+"-"+desc+"-"+imageUrl+"-"+linkUrl);
            shareData.title = title;
            shareData.linkUrl = linkUrl;
            shareData.imageUrl = imageUrl;
            shareData.desc = desc;
            shareData.sinaDesc = sinaDesc;
        }

        @JavascriptInterface
        public void copyText(String text) {
            // Supplies a default tip text when the page gives none.
            copyText(text, "复制成功");
        }

        @JavascriptInterface
        public void copyText(String text, String tip) {
            Message msg = Message.obtain();
            msg.what = 11;
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            bundle.putString("tip", tip);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openWindow(String url) {
            // Defaults to type 1, the new-window layout with left, right and tan buttons.
            openWindow(url, 1);
        }

        @JavascriptInterface
        public void openWindow(String url,int type) {
            // Returns without opening anything when UserAgentHelper.isFastClick reports true or
            // the url is null or empty.
            if (UserAgentHelper.isFastClick() || TextUtils.isEmpty(url)) {
                return;
            }
            Logger.debug("---openWindow:"+url);
            Intent intent = new Intent(activity, DetailActivity.class);
            String link=url.startsWith("http")?url:"http://m.funny.example"+url;
            intent.putExtra("url", link);
            intent.putExtra("windowType",type);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void upload() {
            Logger.debug("---upload");
            Message msg = Message.obtain();
            msg.what = 13;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void uploadmembericon() {
            Logger.debug("---uploadmembericon");
            // Marks the picked image as a member icon, so onActivityResult adds the type=icon_mem
            // parameter to the upload.
            uploadMemberIcon = true;
            Message msg = Message.obtain();
            msg.what = 13;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void refresh() {
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openSetting() {
            Logger.info("openSetting");
            Intent intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void openSetting(boolean loginStatus) {
            Logger.info("openSetting:"+loginStatus);
            Intent intent = new Intent(activity, SettingActivity.class);
            intent.putExtra("login_statu",loginStatus);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void scanImage(String bigImageUrl, String bigImageName, String bigWidth,
                              String smallImageUrl, String smallImageName, String smallWidth, String imageIndex, String oid, String value)
        {
            // The nine-argument form passes an empty bigHeight into the full form.
            scanImage(bigImageUrl, bigImageName, bigWidth, "", smallImageUrl, smallImageName, smallWidth, imageIndex,oid,value);
        }

        @JavascriptInterface
        public void scanImage(String bigImageUrl, String bigImageName, String bigWidth,
                              String bigHeight, String smallImageUrl, String smallImageName, String smallWidth,
                              String imageIndex, String oid,String value) {
            UiHelper.scanImage(activity, bigImageUrl, bigImageName, bigWidth, bigHeight, smallImageUrl, smallImageName,
                    smallWidth, imageIndex,oid,value);
        }

        @JavascriptInterface
        public void showNewsTip()
        {
            Message msg = Message.obtain();
            msg.what = 14;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeWindow(boolean needRefresh)
        {
            // Sets the shared flag before finishing, so when it is true the MainFragment that
            // resumes next reloads its page.
            AppContext.needRefresh=needRefresh;
            activity.finish();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick skips the upload; super is still called in every case.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 0) {
                Uri uri = data.getData();
                String path = FileHelper.getPath(activity, uri);
                // params stays null for a plain upload and carries type=icon_mem for a member
                // icon.
                Map<String, String> params = null;
                if (uploadMemberIcon) {
                    params = new HashMap<String, String>();
                    params.put("type", "icon_mem");
                }
                // 结果交给发起上传的页面
                uploader.setOnUploadProcessListener(uploadCallback);
                // The file is sent under the form field name "file"; progress and result go to
                // uploadCallback.
                uploader.uploadFile(path, "file", "http://m.funny.example/Upload", params);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ProgressDialog loginDialog;
    private ProgressDialog loadingDialog;
    public UploadUtil uploader;
    boolean tanEnabled;
    ImageView tanButton;
    boolean uploadMemberIcon = false;
    boolean wechatLogin = false;
    /**
     * Payload from the last wechat_login call; bindWechat leaves it unchanged.
     */
    String wechatData;

    /**
     * These helpers are built by field initializers, at construction and before onCreate, each
     * holding this fragment.
     */
    private Handler loginHandler = new LoginHandler(this);
    Handler shareHandler = new ShareHandler(this);
    private UploadUtil.OnUploadProcessListener uploadCallback = new UploadCallback(this);
    Handler imageHandler = new ImageHandler(this);
}
