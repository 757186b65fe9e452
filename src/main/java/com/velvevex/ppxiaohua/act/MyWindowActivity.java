/*
 * Shows a web page in a WebView held by a pull-to-refresh layout, loading the URL passed in the
 * FILED_URL extra and exposing a JavaScript bridge named "ppxh". Every bridge method first checks
 * isOwnPage(pageUrl), where pageUrl is updated from onPageStarted, and ignores calls made while
 * any other page is shown. Most bridge calls become Messages that handleMessage runs on the UI
 * thread: copying text, opening a share popup, starting a content screen, refreshing, or finishing
 * with a result. Saving an image moves from the bridge to the handler, then to a worker thread
 * that downloads and writes a JPEG, and back to the handler for a media scan.
 */
package com.velvevex.ppxiaohua.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.m.common.utils.SystemUtility;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.dialog.DownDialog;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.utils.StringUtils;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：　我的窗口.
 */
@SuppressLint("SetJavaScriptEnabled") public class MyWindowActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback, View.OnKeyListener {

	public static final String FILED_URL = "window_my";
	TextView mTitle;
	private WebView myWebView;
	private View mViewGroup;
	protected PullListViewLayout mPullLayout;
	private String url;
	/**
	 * Volatile because the WebViewClient writes it on the UI thread while the JavaScript bridge
	 * methods read it on the WebView's own bridge thread.
	 */
	private volatile String pageUrl; // 当前显示的页面，ppxh只为本应用自己的页面工作
	ProgressBar kg_progressbar;

	private static final String ALBUM_PARANT_PATH = SystemUtility.getSdcardPath() + File.separator + "PPXH" + File.separator;
	private static final String ALBUM_PATH = ALBUM_PARANT_PATH + "PPXH_image" + File.separator;

	/**
	 * Not final, so isOwnPage parses whatever value this holds at the time of each call; its host
	 * is one of the hosts treated as the app's own.
	 */
	public static String YaoQingUrl = "http://m.site.example/Invite?memberid=";
	private PopupWindow mWindow;
	ShareContent myShareContent;

	private Handler handler;
	/**
	 * The handleMessage switch tells requests apart only by these codes, so each must stay
	 * distinct.
	 */
	private static final int MSGSAVEIMAGE = 24;
	private static final int WebViewRefresh = 25; // 刷新
	private static final int MSG_INTO_HOME = 26; // 进入主页
	private static final int MSG_START_SHARE = 27; // 开启分享
	private static final int MSG_START_COPY = 29; // 复制
	private static final int MSG_STRAT_SAVEIMAGE = 30; // 保存图片
	private static final int MSG_INTO_CONTENT = 31; // 进入内容页
	JSObject jsObject;

	CookieManager cookieManager;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(this);
		setContentView(R.layout.activity_my);
		mViewGroup = findViewById(R.id.my_root);
		// The cookie manager is set up before syncCookie and loadUrl below, so the first request
		// can already carry the login cookie.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		url = getIntent().getStringExtra(FILED_URL);
		pageUrl = url;
		handler = new Handler(this);
		mPullLayout = (PullListViewLayout) findViewById(R.id.my_pullListViewLayout);
		mPullLayout.setRefreshListener(this);
		myWebView = mPullLayout.getWebView();
		mPullLayout.setWebViewShow();
		mPullLayout.removeListView();

		// Login cookies are copied only when the launch URL passes isOwnPage; a null or foreign
		// URL loads without them.
		if (isOwnPage(url)) // 登录cookie只给本应用自己的页面
			syncCookie(MyWindowActivity.this, url);
		initWebViewSettings();
		mTitle = (TextView) findViewById(R.id.my_title);
		mTitle.setText("");
		kg_progressbar = (ProgressBar) findViewById(R.id.kg_progressbar);
		kg_progressbar.setMax(100);
		kg_progressbar.setVisibility(View.VISIBLE);
		myWebView.setOnKeyListener(this);
		jsObject = new JSObject();
		// The bridge is registered before loadUrl so the first page can already call window.ppxh
		// methods.
		myWebView.addJavascriptInterface(jsObject, "ppxh");// js接口对象

		myWebView.loadUrl(url);

		findViewById(R.id.normal_cancel).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				finish();
			}
		});

	}

	private void initWebViewSettings() {
		myWebView.getSettings().setAllowFileAccess(true);// 设置基础信息
		myWebView.getSettings().setJavaScriptEnabled(true);

		myWebView.getSettings().setUserAgentString(AppHelper.getUA(MyWindowActivity.this));// 设置UA
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setAppCacheEnabled(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setDatabaseEnabled(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setWebViewClient(new WebViewClient() {

			@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records each page as it starts loading, so the bridge's isOwnPage checks always
				// follow the page now on screen, including the asset error page.
				pageUrl = url;
			}

			@Override public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				kg_progressbar.setVisibility(View.GONE);
			}

			@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(MyWindowActivity.this, "同步失败，请稍候再试", Toast.LENGTH_SHORT).show();
				// Replaces the failed page with a bundled error page; onKey checks for this exact
				// URL when Back is pressed.
				myWebView.loadUrl("file:///android_asset/error_network.html");
				kg_progressbar.setVisibility(View.GONE);
			}

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links ending in ".apk" open a DownDialog instead; returning true keeps the
				// WebView from navigating to the file.
				if (url != null && url.endsWith(".apk")) {
					DownDialog dialog = new DownDialog(MyWindowActivity.this, url);
					dialog.show();
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

		});
		myWebView.setWebChromeClient(new WebChromeClient() {

			@Override public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					kg_progressbar.setVisibility(View.GONE);

				} else {
					// Shows the bar again when a new load begins after an earlier one reached 100
					// and hid it.
					if (kg_progressbar.getVisibility() == View.GONE) {
						kg_progressbar.setVisibility(View.VISIBLE);
					}
					kg_progressbar.setProgress(newProgress);
				}

			}

			@Override public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}

		});
	}

	// 本应用自己的页面：个人中心与邀请页所在的主机，以及本地的错误页
	static boolean isOwnPage(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return AboutActivity.HTTP_URL_ERROR.equals(url) || "api.sample.example".equals(host) || Uri.parse(YaoQingUrl).getHost().equals(host);
	}

	// 同步cookie
	private void syncCookie(Context context, String url) {
		try {
			Log.d("Nat: webView.syncCookie.url", url);
			// The old cookie is only read to log whether one was present; setCookie below writes
			// the new value for this URL either way.
			String oldCookie = cookieManager.getCookie(url);
			if (oldCookie != null)
				Log.d("Nat: webView.syncCookieOutter.oldCookie", "present");
			String Cookies = MainActivity.getCookieFromResponse();
			cookieManager.setCookie(url, Cookies);
			// Flushes the cookie to storage so the WebView request that follows sees it; any
			// exception is only logged and the page still loads.
			CookieSyncManager.getInstance().sync();
			cookieManager.getCookie(url);
		} catch (Exception e) {
			Log.d("Nat: webView.syncCookie failed", e.toString());
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back reaches this only when the WebView's onKey listener did not consume it, for example
		// when there is no history, so the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onRefresh() {
		// Reloads with the launch URL kept in url, not with pageUrl.
		mPullLayout.loadingOk("正在为您刷新", url);
	}

	@Override public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Consumes Back only on key-down and only while the WebView has history; otherwise it
		// falls through to onKeyDown.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			// On the asset error page the activity closes instead of going back in history.
			if ("file:///android_asset/error_network.html".equals(myWebView.getUrl())) {
				finish();
			} else
				myWebView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Methods here run on the WebView's bridge thread, not the UI thread, so most of them hand
	 * their work to handler.
	 */
	class JSObject {

		@JavascriptInterface public void saveImage(String url) {
			if (!isOwnPage(pageUrl))
				return;
			// Only the URL is passed on; handleMessage stores it in urlString before the worker
			// thread that reads it starts.
			Message msg = Message.obtain();
			msg.what = MSG_STRAT_SAVEIMAGE;
			msg.obj = url;
			handler.sendMessage(msg);

		}

		@JavascriptInterface public void intoPub() {
			if (!isOwnPage(pageUrl))
				return;

			Intent intent = new Intent(MyWindowActivity.this, ReleaseActivity.class);
			startActivity(intent);

		}

		@JavascriptInterface public void openWindow(String url) {
			if (!isOwnPage(pageUrl))
				return;

			// Starts a new instance of this activity stacked on the current one, with the given
			// URL as its launch URL.
			Intent intent = new Intent(MyWindowActivity.this, MyWindowActivity.class);
			intent.putExtra(FILED_URL, url);
			startActivity(intent);
		}

		@JavascriptInterface public void refresh() {
			if (!isOwnPage(pageUrl))
				return;

			handler.sendEmptyMessage(WebViewRefresh);
		}

		@JavascriptInterface public void copyString(String content) {
			if (!isOwnPage(pageUrl))
				return;
			Toast.makeText(MyWindowActivity.this, ":" + content, Toast.LENGTH_SHORT).show();
			Message msg = Message.obtain();
			msg.what = MSG_START_COPY;
			msg.obj = content;
			handler.sendMessage(msg);
		}

		@JavascriptInterface public void intoHome() {
			if (!isOwnPage(pageUrl))
				return;

			handler.sendEmptyMessage(MSG_INTO_HOME);
		}

		@JavascriptInterface public void openShareWindow(String img, String url, String title, String content) {
			if (!isOwnPage(pageUrl))
				return;
			ShareContent shareContent = new ShareContent();
			shareContent.image_url = img;
			shareContent.url = url;
			shareContent.title = title;
			shareContent.text = content;

			Message msg = Message.obtain();
			msg.what = MSG_START_SHARE;
			msg.obj = shareContent;
			handler.sendMessage(msg);

		}

		@JavascriptInterface public void openContent(int type, int id) {
			if (!isOwnPage(pageUrl))
				return;
			Toast.makeText(MyWindowActivity.this, "ok", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(MyWindowActivity.this, ContentActivity.class);
			intent.putExtra("type", type);
			// Types 1 to 4 choose the JsonUtils URI builder for image, paragraph, video or
			// article. Any other type leaves "http_uri" unset, but the Intent is still sent.
			switch (type) {
				case 1:
					intent.putExtra("http_uri", JsonUtils.getImageUri(id));
					break;
				case 2:
					intent.putExtra("http_uri", JsonUtils.getParagraphUri(id));
					break;
				case 3:
					intent.putExtra("http_uri", JsonUtils.getVideoUri(id));
					break;
				case 4:
					intent.putExtra("http_uri", JsonUtils.getArticleUri(id));
					break;

				default:
					break;
			}
			intent.putExtra("http_id", id);
			// The Intent is built here but started through handler, so startActivity runs on the
			// UI thread.
			intent.putExtra("field_location", -1);
			Message msg = Message.obtain();
			msg.what = MSG_INTO_CONTENT;
			msg.obj = intent;
			handler.sendMessage(msg);

		}
	}

	private Runnable saveFileRunnable = new Runnable() {

		@Override public void run() {
			try {
				// Reads the shared urlString field, which handleMessage assigns before the thread
				// starts. A non-200 response returns null and ends in the error toast.
				byte[] data = getImage(urlString);
				Bitmap mBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length); // bitmap
				if (mBitmap != null) {// 不是能解码的图片也算出错
					// The file name is the MD5 of the image URL, so saving the same URL again
					// overwrites the same file.
					saveFile(mBitmap, StringUtils.getMD5Str(urlString) + ".jpg");
				} else {
					runOnUiThread(new Runnable() {

						@Override public void run() {
							Toast.makeText(MyWindowActivity.this, "Image error!", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private String urlString;

	private void saveImage(String urlString) {
		if (!hasSDCard()) {// 没有SDCard
			Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_SHORT).show();
		} else {
			// The download runs off the UI thread because getImage performs blocking network I/O.
			new Thread(saveFileRunnable).start();
		}
	}

	public static boolean hasSDCard() {
		// Returns true only when the external storage state equals MEDIA_MOUNTED; any other state
		// counts as no card.
		String status = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return false;
		}
		return true;
	}
	/**
	 * 描述：通过uri获取图片.
	 * @param path
	 * @return .
	 * @throws Exception .
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Waits at most 5000 ms to connect; a timeout throws, and the runnable's catch only prints
		// the stack trace.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		try {
			if (conn.getResponseCode() == 200) {
				return readStream(inStream);
			}
		} finally {
			// Disconnects after the body is read or the status check fails; any status other than
			// 200 returns null.
			conn.disconnect();
		}
		return null;
	}

	/**
	 * 描述：  输入流转化成二进制流读入内存.
	 * @param inStream
	 * @return
	 * @throws Exception .
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte body is read as
		// 1024, 1024 and 452 bytes.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	@SuppressLint("SdCardPath") public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		// mkdir creates only one level, so the parent PPXH folder is made first and the PPXH_image
		// folder inside it second.
		if (!dirFile.exists()) {
			File dirParantFile = new File(ALBUM_PARANT_PATH);
			if (!dirParantFile.exists()) {
				dirParantFile.mkdir();
			}
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// Writes the bitmap as a JPEG at quality 80 whatever the source format was, which matches
		// the ".jpg" name.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		// saveFile runs on the worker thread, so the path is sent to handler, where the media scan
		// and toast run on the UI thread.
		Message msg = Message.obtain();
		msg.what = MSGSAVEIMAGE;
		msg.obj = ALBUM_PATH + fileName;
		handler.sendMessage(msg);

	}

	/**
	 * Expects myShareContent to be set already; handleMessage assigns it just before calling this
	 * method.
	 */
	public void openShare() {
		View shareLayout = LayoutInflater.from(this).inflate(R.layout.layout_home_share, null);
		shareLayout.findViewById(R.id.share_cancel).setOnClickListener(shareItemListener);
		shareLayout.findViewById(R.id.share_back).setOnClickListener(shareItemListener);
		View shareMain = shareLayout.findViewById(R.id.share_main);

		mWindow = new PopupWindow(shareLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWindow.setAnimationStyle(R.style.popWindowAnim);
		// Anchors the popup to the bottom of the root view; the slide-up animation runs on the
		// inner share_main view, not on the whole popup.
		mWindow.showAtLocation(mViewGroup, Gravity.BOTTOM, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_moveup_anim);
		shareMain.startAnimation(animation);
		shareLayout.findViewById(R.id.share_wechat).setOnClickListener(shareItemListener);
		shareLayout.findViewById(R.id.share_circle).setOnClickListener(shareItemListener);
		shareLayout.findViewById(R.id.share_sina).setOnClickListener(shareItemListener);
		shareLayout.findViewById(R.id.share_qq).setOnClickListener(shareItemListener);
		shareLayout.findViewById(R.id.share_space).setOnClickListener(shareItemListener);
		shareLayout.findViewById(R.id.share_copy).setOnClickListener(shareItemListener);
	}

	View.OnClickListener shareItemListener = new View.OnClickListener() {

		@Override public void onClick(View v) {

			switch (v.getId()) {
				// Cancel and back only close the popup. Every share target sends myShareContent,
				// and then closes the popup too.
				case R.id.share_cancel:
				case R.id.share_back:
					mWindow.dismiss();
					break;
				case R.id.share_wechat:
					ShareUtils.shareWechat(myShareContent);
					mWindow.dismiss();
					break;
				case R.id.share_circle:
					ShareUtils.shareCircle(myShareContent);
					mWindow.dismiss();
					break;
				case R.id.share_sina:
					ShareUtils.shareSinaWeibo(myShareContent);
					mWindow.dismiss();
					break;
				case R.id.share_qq:
					ShareUtils.shareQQ(myShareContent);
					mWindow.dismiss();
					break;
				case R.id.share_space:
					ShareUtils.shareSpace(myShareContent);
					mWindow.dismiss();
					break;
				case R.id.share_copy:
					// Copies only the shared link, not its title or text.
					ShareUtils.copy(myShareContent.url, MyWindowActivity.this);
					mWindow.dismiss();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Runs on the UI thread, the Looper that handler was created on, and carries out the work that
	 * bridge and worker threads post here.
	 */
	@Override public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSGSAVEIMAGE:
				String path = (String) msg.obj;
				// The scan broadcast lets the gallery index the saved file; the toast shows the
				// full saved path.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
				sendBroadcast(intent);
				Toast.makeText(getApplicationContext(), "已保存至" + path, Toast.LENGTH_SHORT).show();
				break;
			case WebViewRefresh:
				mPullLayout.animateTopTo(this);
				break;
			case MSG_INTO_HOME:
				Intent data = new Intent();
				data.putExtra("FINISH", "finish");
				// Hands RESULT_OK with the "FINISH" extra to the activity that started this one,
				// then closes this activity.
				setResult(RESULT_OK, data);
				finish();
				break;
			case MSG_START_COPY:
				String copy = (String) msg.obj;
				ShareUtils.copy(copy, MyWindowActivity.this);
				break;
			case MSG_START_SHARE:

				myShareContent = (ShareContent) msg.obj;
				openShare();
				break;
			case MSG_INTO_CONTENT:
				Intent content_intent = (Intent) msg.obj;
				startActivity(content_intent);
				break;
			case MSG_STRAT_SAVEIMAGE:
				urlString = (String) msg.obj;
				saveImage(urlString);
				break;

			default:
				break;
		}
		// Returning false lets Handler also call its own handleMessage after this callback, which
		// the plain Handler created in onCreate leaves empty.
		return false;
	}

}
