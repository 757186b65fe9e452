/*
 * Runs the home screen: a tabbed pager of content fragments, a red-packet icon with its dialogs,
 * and the login flow, while keeping process-wide login state and display flags in static fields
 * mirrored to preferences. onCreate loads the stored flags, queues the share-domain request,
 * builds the tabs and decides whether the first-run red-packet dialog or the icon appears. Login
 * messages from LoginDialog reach handleMessage, which calls login(); its background thread
 * extracts the session cookie and posts Denru_OK or Denru_NO back to the same static handler. A
 * completed red-packet share posts HONGBAO, whose reward request switches red packets off. The
 * static helpers read and write preferences through the context field assigned in onCreate.
 */
package com.velvevex.ppxiaohua;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.act.MyActivity;
import com.velvevex.ppxiaohua.act.MyWindowActivity;
import com.velvevex.ppxiaohua.act.RegisterActivity;
import com.velvevex.ppxiaohua.act.ReleaseActivity;
import com.velvevex.ppxiaohua.act.SplashActivity;
import com.velvevex.ppxiaohua.adapter.HomePagerAdapter;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.dialog.LoginDialog;
import com.velvevex.ppxiaohua.dialog.RedPacketDialog;
import com.velvevex.ppxiaohua.dialog.RedPacketOkDialog;
import com.velvevex.ppxiaohua.fragment.ArticlePagesFragment;
import com.velvevex.ppxiaohua.fragment.HomePagesFragment;
import com.velvevex.ppxiaohua.fragment.ImagePagesFragment;
import com.velvevex.ppxiaohua.fragment.ParaPagesFragment;
import com.velvevex.ppxiaohua.fragment.VideoPagesFragment;
import com.velvevex.ppxiaohua.utils.AdUtils;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.FgUtils;
import com.velvevex.ppxiaohua.utils.HttpUtlis;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.utils.UpdateManager;
import com.velvevex.ppxiaohua.view.ShapeLoadingDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aisen.android.ui.widget.CircleImageView;
import org.aisen.android.ui.widget.SlidingTabLayout;

/**
 * 笑话MainActivity
 */

public class MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, Handler.Callback {
	private ViewPager viewPager;
	private SlidingTabLayout slidingTabs;
	private ShapeLoadingDialog shapeLoadingDialog;
	/**
	 * Passed as the parameters of ShareDomainRequest; nothing in this class adds entries to it.
	 */
	private static final Map<String, String> Keys = new HashMap<String, String>();
	private static final String ShareDomainUrl = "http://api.jokeapp.example/Info/ShareDomain";
	private static final String Member = "Member";
	/**
	 * Built when the activity is constructed and queued once from onCreate; a status of "y" stores
	 * the Domain value under "sharedomain", and any parse failure is swallowed, so the stored
	 * domain is left unchanged.
	 */
	private final Request<String> ShareDomainRequest = new PostStringRequest(
			ShareDomainUrl, Keys, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					ApiUtils.checkError(ShareDomainUrl, response);
					try {
						JSONObject json = JSONObject.parseObject(response);
						String status = json
								.getString(ApiUtils.Result.Status.name());
						if ("y".equals(status)) {
							PreferencesUtils.putString(MainActivity.this,
									"sharedomain",
									json.getString(ApiUtils.Result.Domain.name()));
						}
					} catch (Exception e) {
					}
				}
			});
	/**
	 * Static and replaced on every onCreate; the login thread, the share callbacks and each
	 * LoginDialog post to whichever instance was assigned last.
	 */
	public static Handler handler;

	/**
	 * Read in onCreate with a default of true, and the preference is then written false, so only
	 * the first launch sees true; honbaoListener also consults it later.
	 */
	private static boolean isFirst;
	private static final String IS_FIEST = "isFirst";// 判断是不是第一次进入登录界面红包
	private HomePagerAdapter pagerAdapter;
	private long mExitTime;
	private View mMoney;
	private View mRelease;
	RedPacketDialog firsterDialog;
	private View mTitle;
	CircleImageView userIV;
	// 红包
	public ImageView hongbaoIV;
	int marginTopHeight;

	public static final String FIELD_LOCATION = "field_location";

	// 红包分享与登录回调
	public interface HongBaoListener {
		public void showShare();

		public void showLogin();
	}

	public interface ButtomLeftListener {
		public void changeMoney(String money);
	}

	// 是否显示红包
	private static boolean isHongbao;
	// 是否显示弹幕
	private static boolean isBarrage;
	// 评论区前面是否有评论小图标
	private static boolean isContentQian;
	// 是否点击了拆红包
	public static boolean isChaiHongbao;
	/**
	 * When MyActivity returns RESULT_OK for this code, onActivityResult moves the pager back to
	 * tab 0.
	 */
	public static final int INTO_MYACTIVITY = 0x12;// 进入我的页面的请求码

	private static final String Key_isStart = "key_isstart";
	public static final String KEY_USER_IC = "user_ic";
	/**
	 * In-memory copy of the session cookie; an empty string means no session, and writeState
	 * mirrors it to the "cookieFromResponse" preference.
	 */
	private static String cookieFromResponse = "";
	private static String UserMemberID = "";
	public static Context context;

	/**
	 * What-codes for messages that the login thread and the share callbacks post to handler;
	 * handleMessage dispatches them in the same switch as LoginDialog's codes.
	 */
	private final static int Denru_OK = 200;
	private final static int Denru_NO = 201;
	private final static int HONGBAO = 202;
	private final static int HONGBAO_ONERROR = 1002;
	private final static int HONGBAO_ONCANCEL = 1008;
	/**
	 * Request codes that onActivityResult maps to fragment indices 0 through 4, so they rely on
	 * FgUtils.pagerTitles keeping the recommended, video, image, joke and article tabs in that
	 * order.
	 */
	public final static int FIELD_TUIJIAN = 6;
	public final static int FIELD_VIDEO = 7;
	public final static int FIELD_IMAGE = 8;
	public final static int FIELD_PARA = 9;
	public final static int FIELD_WENZHANG = 10;

	private List<BaseFragment> fragments;

	/**
	 * 主页面是否处于启动状态
	 */
	public static boolean isStart(Context c) {
		// True from onResume until finish or onDestroy writes it back to false through putStart.
		return PreferencesUtils.getBoolean(c, Key_isStart, false);
	}

	private static boolean putStart(boolean value) {
		return PreferencesUtils.putBoolean(context, Key_isStart, value);
	}

	public interface HideHonbaoListener {
		/**
		 * 显示红包
		 */
		public void showHongbao();

		/**
		 * 隐藏红包
		 */
		public void hideHongbao();
	}

	/**
	 * Handed to SplashActivity; on the first launch showHongbao opens the red-packet dialog and
	 * keeps it in firsterDialog so that hideHongbao can dismiss it, and on later launches it only
	 * reveals the icon.
	 */
	public HideHonbaoListener honbaoListener = new HideHonbaoListener() {
		@Override
		public void showHongbao() {
			if (isFirst) {
				firsterDialog = new RedPacketDialog(MainActivity.this, hongbao);
				firsterDialog.show();
			} else {
				hongbaoIV.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void hideHongbao() {
			hongbaoIV.setVisibility(View.GONE);
			if (firsterDialog != null) {
				firsterDialog.dismiss();
			}
		}
	};

	/**
	 * Called after failed or cancelled shares and logins; the icon fades in with dialog_enter_anim
	 * only when it is not already visible and red packets are enabled, so repeated calls do not
	 * restart the animation.
	 */
	public void show() {
		showSplash();
		if (hongbaoIV.getVisibility() != View.VISIBLE && isHongbao()) {
			hongbaoIV.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.dialog_enter_anim);
			hongbaoIV.startAnimation(animation);
		}
	}

	public void hide() {
		hongbaoIV.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before the calls below, because getContentQian, getBarrage, writeState
		// and the other static helpers pass this field to PreferencesUtils.
		context = this;
		GlobApp.setUa(this);
		getContentQian();// 读取是否有评论小图标的数据
		getBarrage();// 是否显示弹幕
		// Loaded before writeState so that the save writes the stored value back rather than the
		// static default of false.
		isHongbao = PreferencesUtils.getBoolean(context, "isHongbao", false);
		writeState(); // 保存状态
		GlobApp.getJsonStr(this, ShareDomainRequest);// 请求分享域名
		SplashActivity.setHideHonbaoListener(honbaoListener);// 设置显示/隐藏红包的回调
		UpdateManager.getUpdateManager().checkAppUpdate(this, false);
		startTJ();
		// The layout has to be set before init, because findId looks up the views it contains.
		setContentView(R.layout.activity_main);
		setNavigationBarColor(this);
		ShareSDK.initSDK(this);// 初始化ShareSDK
		handler = new Handler(this);// 接受微信登陆消息
		init();
		// 设置是否是第一次登
		isFirst = PreferencesUtils.getBoolean(context, IS_FIEST, true);
		if (isFirst) {
			if (isHongbao()) {
				firsterDialog = new RedPacketDialog(MainActivity.this, hongbao);
				firsterDialog.show();
			}
		} else {
			if (isHongbao()) {
				hongbaoIV.setVisibility(View.VISIBLE);
			}
		}
		PreferencesUtils.putBoolean(this, IS_FIEST, false);
		setUserIc();
		AdUtils.getAd(this);
	}

	/**
	 * 判断APK是否开启调试
	 */
	public static boolean isApkDebugable(Context context) {
		// Tests the FLAG_DEBUGGABLE bit of the application flags and treats any exception as not
		// debuggable.
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * With a session, an empty cached icon URL starts a member-info fetch whose listener only
	 * caches the icon, so the image appears on the next call (for example from onResume); the
	 * value "1" means the member has no icon, and the launcher image is shown instead.
	 */
	private void setUserIc() {
		if (isDenru()) {
			String userIcUrl = PreferencesUtils.getString(context, KEY_USER_IC,
					"");
			Log.e("userIcUrl", userIcUrl + "");
			if (TextUtils.isEmpty(userIcUrl)) {
				HttpUtlis.getCurrMemberInfo(MainActivity.this, icUrlListener);
			} else {
				userIV.setBorderWidth(3);
				if (userIcUrl.equals("1")) {
					userIV.setImageResource(R.drawable.ic_launcher);
				} else {
					GlobApp.setImageView(userIcUrl, userIV);
				}
			}
		} else {
			userIV.setBorderWidth(0);
			userIV.setImageResource(R.drawable.ic_my);
		}

	}

	/**
	 * Stores the member ID through setUserMemberID (which also runs writeState) along with
	 * nickname, invite count and balance as strings; the balance goes through getDoubleValue, so 2
	 * is saved as "2.0". Any parse error leaves the preferences unchanged.
	 */
	Response.Listener<String> icUrlListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String arg0) {
			ApiUtils.checkError("http://api.jokeapp.example/Info/GetCurrMemberInfo", arg0);
			try {
				JSONObject root = JSONObject.parseObject(arg0);
				JSONObject MemberObj = root.getJSONObject(Member);
				if (MemberObj != null) {
					setUserMemberID(MemberObj.getInteger("ID") + "");/*处理ID*/
					String name = MemberObj.getString("Name");
					String inviteCount = MemberObj.getInteger("InviteCount")
							+ "";
					String balance = MemberObj.getDoubleValue("Balance") + "";
					String icon = root.getString("Icon");
					PreferencesUtils.putString(MainActivity.this, "nickname",
							name);
					PreferencesUtils.putString(MainActivity.this,
							"InviteCount", inviteCount);
					PreferencesUtils.putString(MainActivity.this, "Balance",
							balance);
					PreferencesUtils.putString(MainActivity.this, "ID",
							getUserMemberID());
					if (TextUtils.isEmpty(icon)) {
						// "1" marks a member with no icon, so the next setUserIc call finds a
						// non-empty value and does not fetch again.
						icon = "1";
					}
					PreferencesUtils.putString(context, KEY_USER_IC, icon);

				}
			} catch (Exception e) {
			}
		}
	};

	private void startTJ() {
		// Refreshes Umeng online parameters and turns off encryption of its analytics logs.
		MobclickAgent.updateOnlineConfig(this);// 友盟在线参数
		AnalyticsConfig.enableEncrypt(false); // 关闭日志加密
	}

	private void init() {
		findId();
		setContent();
		setOnclickListener();
	}

	private void setOnclickListener() {
		mMoney.setOnClickListener(this);
		mRelease.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		hongbaoIV.setOnClickListener(this);
	}

	private void findId() {
		userIV = (CircleImageView) findViewById(R.id.user_ic);
		userIV.setBorderColor(0xffff8042);
		mMoney = findViewById(R.id.home_money);
		mRelease = findViewById(R.id.home_release);
		mTitle = findViewById(R.id.home_title);
		// 红包
		hongbaoIV = (ImageView) findViewById(R.id.home_hongbao);
		slidingTabs = (SlidingTabLayout) findViewById(R.id.home_slidingTabs);
		viewPager = (ViewPager) findViewById(R.id.home_viewPager);
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		HomeBaseAdapter.addAD(this, adLayout);// 添加广告
	}

	/**
	 * Creates one fragment per entry of FgUtils.pagerTitles: the image, joke, article and video
	 * titles get their own fragment classes, and any other title falls back to HomePagesFragment.
	 * Each fragment receives its title and index as arguments.
	 */
	private void setContent() {
		fragments = new ArrayList<BaseFragment>();
		Resources res = getResources();
		String[] titles = FgUtils.pagerTitles;
		for (int i = 0; i < titles.length; i++) {
			BaseFragment fg;
			if ("图片".equals(titles[i])) {
				fg = new ImagePagesFragment();
			} else if ("段子".equals(titles[i])) {
				fg = new ParaPagesFragment();
			} else if ("文章".equals(titles[i])) {
				fg = new ArticlePagesFragment();
			} else if ("视频".equals(titles[i])) {
				fg = new VideoPagesFragment();
			} else {
				fg = new HomePagesFragment();
			}
			Bundle arg = new Bundle();
			arg.putString("fragment_title", titles[i]);
			arg.putInt("fragment_position", i);
			fg.setArguments(arg);
			fragments.add(fg);
		}
		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		slidingTabs.setCustomTabView(R.layout.comm_lay_tab_indicator,
				android.R.id.text1);
		slidingTabs.setSelectedIndicatorColors(res
				.getColor(R.color.comm_tab_selected_strip));
		slidingTabs.setViewPager(viewPager);
		// Registering this activity is what makes onPageSelected run when tabs change.
		slidingTabs.setOnPageChangeListener(this);
		slidingTabs.setCurrent(0);
	}

	/**
	 * Index of the currently selected tab, used by onPageSelected and by the title tap.
	 */
	int position = 0;

	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}

	@Override
	public void onPageSelected(int i) {
		// The fragment being left is paused before the new index is recorded; swapping the two
		// lines would pause the newly selected fragment instead.
		fragments.get(position).onpause1();
		this.position = i;

	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	private String urlLogin = "";

	@Override
	public void onClick(View v) {
		// Each click clears this flag, so a login started from one of these buttons does not go on
		// to showShare in the Denru_OK branch unless the flag is set again before the login
		// finishes.
		isChaiHongbao = false;
		switch (v.getId()) {
		case R.id.home_hongbao:
			RedPacketDialog dialogRedPacket = new RedPacketDialog(this, hongbao);
			dialogRedPacket.show();
			break;
		// The two splash guide buttons step from the first overlay to the second, and then hide
		// the second.
		case R.id.splash_one_btn:
			if (viewLayoutTwo != null) {
				viewLayoutTwo.setVisibility(View.VISIBLE);
			}
			if (viewLayoutOne != null) {
				viewLayoutOne.setVisibility(View.GONE);
			}
			break;
		case R.id.splash_btn_two:
			if (viewLayoutTwo != null) {
				viewLayoutTwo.setVisibility(View.GONE);
			}
			break;
		case R.id.home_money:// 去设置页面
			if (isDenru()) {
				Intent intent = new Intent(this, MyActivity.class);
				startActivityForResult(intent, INTO_MYACTIVITY);
			} else {
				LoginDialog dialogLogin = new LoginDialog(this, handler);
				dialogLogin.show();
			}
			break;
		case R.id.home_title:
			// Tapping the title scrolls the current tab's list back to position 0.
			fragments.get(position).setListPosition(0);
			break;
		case R.id.home_release:
			if (isDenru()) {
				ReleaseActivity.startReleaseActivity(this);
			} else {
				LoginDialog login = new LoginDialog(this, handler);
				login.show();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 重载返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms exits. For example, a press at t=5000 only shows
			// the toast because mExitTime starts at 0; a press at 6500 finishes, while a press at
			// 7500 would show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the started flag after finishing; onDestroy clears it again in case the activity
		// is destroyed without finish.
		putStart(false);
	}

	@Override
	protected void onDestroy() {
		putStart(false);
		ShareSDK.stopSDK(this); // 注销ShareSDK
		super.onDestroy();
	}

	/** 我的红包初始化 */
	private static final String GetMyRewardUrl = "http://api.jokeapp.example/Info/GetMyReward";
	public final String InviteIncome = "InviteIncome";
	/**
	 * Always toasts the server's Info text; on status "y" it disables red packets through
	 * setHongbao(false), which persists the flag, and shows the amount with the yuan sign
	 * appended, so "1.5" appears as "1.5元".
	 */
	private Response.Listener<String> hongListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String arg0) {
			ApiUtils.checkError(GetMyRewardUrl, arg0);
			try {
				JSONObject rootObject = JSONObject.parseObject(arg0);
				String Info = rootObject.getString(ApiUtils.Result.Info.name());
				Toast.makeText(MainActivity.this, Info, Toast.LENGTH_SHORT).show();
				String status = rootObject.getString(ApiUtils.Result.Status.name());
				if ("y".equals(status)) {
					Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT)
							.show();
					String honbaoMoney = rootObject.getString(InviteIncome);
					setHongbao(false);
					RedPacketOkDialog redpacketOk = new RedPacketOkDialog(
							MainActivity.this, honbaoMoney + "元");
					redpacketOk.show();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Refused when isVirtualMachine reports an emulator; otherwise shows the loading dialog and
	 * performs a GET on a new thread with a 5 second connect timeout. The body is joined line by
	 * line without newlines and sent back to the handler thread as msg.obj.
	 */
	public void login(final String url) {
		if (isVirtualMachine(this)) {
			Toast.makeText(this, "您的设备不正常", Toast.LENGTH_SHORT).show();
		} else {
			shapeLoadingDialog = new ShapeLoadingDialog(this);
			shapeLoadingDialog.setLoadingText("正在加载...");
			shapeLoadingDialog.show();
			new Thread() {
				public void run() {
					try {
						URL urlCookie = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) urlCookie
								.openConnection();
						conn.setRequestProperty("Accept-Charset", "utf-8");
						conn.setRequestProperty(
								"Content-Type",
								"application/x-www-form-urlencoded");
						conn.setRequestProperty("User-Agent",
								AppHelper.getUA(MainActivity.this));
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestMethod("GET");
						if (conn.getResponseCode() == 200) {
							// 读取返回数据 作为返回值
							String content = "";
							InputStream inStream = conn.getInputStream();
							BufferedReader reade = new BufferedReader(
									new InputStreamReader(inStream, "UTF-8"));
							while (true) {
								String str = reade.readLine();
								if (str == null) {
									break;
								}
								content += str;
							}
							reade.close();
							Map<String, List<String>> maps = conn
									.getHeaderFields();
							// Only the first Set-Cookie segment that contains the session name is
							// kept. For example, "velvevex_jokes=abc; path=/; HttpOnly" splits on
							// ';' and is saved as "velvevex_jokes=abc;".
							String cookieskey = "Set-Cookie";
							List<String> cookies = maps.get(cookieskey);
							if (cookies != null) {
								for (int i = 0; i < cookies.size(); i++) {
									String c = cookies.get(i);
									if (c.contains("velvevex_jokes=")) {
										String[] cookiess = c.split(";");
										for (int j = 0; j < cookiess.length; j++) {
											if (cookiess[j] != null
													&& cookiess[j]
															.contains("velvevex_jokes=")) {
												// 保存登录cookie
												setCookieFromResponse(cookiess[j]
														+ ";");
												Message msg_ok = Message
														.obtain();
												msg_ok.what = Denru_OK;
												msg_ok.obj = content.toString();
												handler.sendMessage(msg_ok);
												// Returning here prevents the Denru_NO message below
												// from also being posted.
												return;
											}
										}
									}
								}
							}
							Message msg_no = Message.obtain();
							msg_no.what = Denru_NO;
							msg_no.obj = content.toString();
							handler.sendMessage(msg_no);
						} else {
							// A non-200 response and the catch below both send Denru_NO with no
							// obj, which handleMessage treats as a plain failure toast.
							handler.sendEmptyMessage(Denru_NO);
						}
					} catch (Exception e) {

						Message msg_no = Message.obtain();
						msg_no.what = Denru_NO;
						handler.sendMessage(msg_no);
					}
				}
			}.start();
		}
	}

	/**
	 * handler is a plain Handler built with this callback, so returning false only lets its
	 * default no-op handleMessage run after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case HONGBAO_ONCANCEL:
			show();
			Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case HONGBAO_ONERROR:
			show();
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		// A completed share requests the reward with the key from LoginUtils.getKey; hongListener
		// or HongErrorListener handles the answer.
		case HONGBAO:
			String hongUrl = "http://api.jokeapp.example/Info/GetMyReward";
			Map<String, String> keys = new HashMap<String, String>();
			String nyr = LoginUtils.getKey();
			keys.put("key", nyr);
			PostStringRequest hongRequest = new PostStringRequest(hongUrl,
					keys, hongListener, HongErrorListener);
			GlobApp.getJsonStr(this, hongRequest);
			break;

		case LoginDialog.MSG_AUTH_ERROR:
			show();
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			break;
		case LoginDialog.MSG_AUTH_CANCEL:
			show();
			Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
			break;
		// The URL is kept in urlLogin so that the success and failure logging in the branches
		// below can tag the response with it.
		case LoginDialog.MSG_AUTH_COMPLETE:
			String url = "http://api.jokeapp.example/Login/App?"
					+ LoginDialog.makeWechatLoginParams(this);
			urlLogin = url;
			login(url);
			break;
		// Phone login supplies the complete login URL in msg.obj.
		case LoginDialog.MSG_AUTH_COMPLETE_PHONE:
			String weiboStr = (String) msg.obj;
			login(weiboStr);
			break;
		// setDenru(true) changes nothing because only false clears state, so the session comes
		// from the cookie saved by the login thread together with whatever LoginUtils.jsonDenru
		// stores. setUserIc runs even when the parse fails, so the avatar always reflects the
		// current state.
		case Denru_OK:// 从网络请求中获得cookie

			if (shapeLoadingDialog != null) {
				shapeLoadingDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result != null) {
				ApiUtils.checkError("登录成功" + urlLogin, result);
				if (LoginUtils.jsonDenru(result, this)) {
					if (isChaiHongbao) {
						hongbao.showShare();
					}
					HttpUtlis.sendRoot(this);
					MainActivity.setDenru(true);
				}
			}
			setUserIc();
			break;
		// Without a body the failure toast appears directly; with a body, LoginUtils.jsonDenru
		// parses it, and the toast appears only if that parse throws.
		case Denru_NO:
			if (shapeLoadingDialog != null) {
				shapeLoadingDialog.dismiss();
			}
			String result_no = (String) msg.obj;
			if (result_no != null) {
				ApiUtils.checkError("登录失败" + urlLogin, result_no);
				try {
					LoginUtils.jsonDenru(result_no, this);// 解析josn
				} catch (Exception e) {
					Toast.makeText(this, "登入失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "登入失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}

	private final Response.ErrorListener HongErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			Toast.makeText(MainActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}
	};
	/**
	 * Each ShareSDK outcome is forwarded as a message, so the follow-up work and its toasts run on
	 * the handler's thread.
	 */
	public PlatformActionListener hongBaoListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			handler.sendEmptyMessage(HONGBAO_ONERROR);
		}

		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> stringObjectHashMap) {
			handler.sendEmptyMessage(HONGBAO);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			handler.sendEmptyMessage(HONGBAO_ONCANCEL);
		}
	};

	/** 红包分享listener **/
	HongBaoListener hongbao = new HongBaoListener() {
		@Override
		public void showShare() {
			// The share link is MyWindowActivity.YaoQingUrl followed by the member ID, and the
			// text includes the stored nickname; the outcome arrives through hongBaoListener.
			ShareContent shareContent=new ShareContent();
			String name=PreferencesUtils.getString(MainActivity.this,"nickname");
			shareContent.text="我是“"+name+"”,推荐一款看笑话的同时还能赚钱的笑话APP给你~";
			shareContent.title="PP笑话送你一个新人红包";
			shareContent.url=MyWindowActivity.YaoQingUrl+MainActivity.getUserMemberID();
			shareContent.image_url="http://img.jokeapp.example/images/jokeslogo.png";
			ShareUtils.shareWechat(shareContent,hongBaoListener);

		}

		@Override
		public void showLogin() {
			LoginDialog login = new LoginDialog(MainActivity.this, handler);
			login.show();
		}
	};

	/**
	 * 检查是否是模拟器环境，判断是否为虚拟机环境
	 *
	 * @param paramContext
	 * @return boolean
	 */
	public static boolean isVirtualMachine(Context paramContext) {
		// Any match among the build fingerprint, brand, hardware and model values marks the device
		// as an emulator. Only when none match do the slower checks below run: a top-level
		// directory name containing x86, one named installed package, and one named process among
		// up to 127 running services.
		boolean bool = false;
		if (!Build.FINGERPRINT.startsWith("generic")
				&& !Build.BRAND.equals("generic")
				&& !Build.BRAND.equals("generic_x86")
				&& !Build.BRAND.equals("Microvirt")
				&& !Build.HARDWARE.equals("intel")
				&& !Build.HARDWARE.equals("nox")
				&& !Build.MODEL.contains("virtual")
				&& !Build.HARDWARE.equals("goldfish")
				&& !Build.HARDWARE.equals("vbox86")
				&& !Build.HARDWARE.equals("android_x86")) {
			bool = false;
		} else {
			bool = true;
		}
		if (!bool) {
			// The system root directory is normally /system, so its parent is the filesystem root,
			// and its entries are what get scanned.
			File hideFile = Environment.getRootDirectory();
			hideFile = hideFile.getParentFile();
			File[] files = hideFile.listFiles();
			for (File f : files) {
				if (f.getName().contains("x86")
						|| f.getName().contains("X86")) {
					return true;
				}
			}
			PackageManager pm = paramContext.getPackageManager();
			List<PackageInfo> list = pm.getInstalledPackages(0);
			for (PackageInfo p : list) {
				if (p.packageName.equals("cn.itools.avdmarket")) {
					return true;
				}
			}
			ActivityManager am = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> ls = am.getRunningServices(127);
			for (ActivityManager.RunningServiceInfo endName : ls) {
				if (endName.process.equals("com.bluestacks.home")) {
					return true;
				}
			}
		}
		return bool;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Marks the activity as started, then refreshes the root state and the avatar, which shows
		// any icon that icUrlListener cached since the last visit.
		this.putStart(true);
		super.onResume();
		HttpUtlis.sendRoot(this);
		setUserIc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Missing extras default to -1 or false, and a location of -1 means no item changed. For
		// example, requestCode FIELD_IMAGE (8) with location 3 calls changeItem(3, ...) on
		// fragments.get(2); the share count is passed ahead of the comment count.
		if (resultCode == Activity.RESULT_OK && data != null) {
			int upcount = data.getIntExtra("upcount", -1);
			int downcount = data.getIntExtra("downcount", -1);
			int commentcount = data.getIntExtra("commentcount", -1);
			int sharecount = data.getIntExtra("sharecount", -1);
			int loacion = data.getIntExtra(FIELD_LOCATION, -1);
			boolean propIsUp = data.getBooleanExtra("propIsUp", false);
			boolean propIsDown = data.getBooleanExtra("propIsDown", false);
			boolean propIsComment = data.getBooleanExtra("propIsComment",
					false);
			boolean propIsShare = data.getBooleanExtra("propIsShare", false);

			if (loacion > -1) {
				switch (requestCode) {
				case FIELD_TUIJIAN:
					fragments
							.get(0)
							.changeItem(loacion, upcount, downcount,
									sharecount, commentcount, propIsUp,
									propIsDown, propIsComment, propIsShare);
					break;
				case FIELD_VIDEO:
					fragments
							.get(1)
							.changeItem(loacion, upcount, downcount,
									sharecount, commentcount, propIsUp,
									propIsDown, propIsComment, propIsShare);
					break;
				case FIELD_IMAGE:
					fragments
							.get(2)
							.changeItem(loacion, upcount, downcount,
									sharecount, commentcount, propIsUp,
									propIsDown, propIsComment, propIsShare);
					break;
				case FIELD_PARA:
					fragments
							.get(3)
							.changeItem(loacion, upcount, downcount,
									sharecount, commentcount, propIsUp,
									propIsDown, propIsComment, propIsShare);
					break;
				case FIELD_WENZHANG:
					fragments
							.get(4)
							.changeItem(loacion, upcount, downcount,
									sharecount, commentcount, propIsUp,
									propIsDown, propIsComment, propIsShare);
					break;
				}
			}

		}
		// A successful registration reopens the login dialog so the new account can sign in.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == RegisterActivity.requestCode) {

			LoginDialog login = new LoginDialog(MainActivity.this, handler);
			login.show();
		}
		if (resultCode == Activity.RESULT_OK
				&& requestCode == INTO_MYACTIVITY) {
			viewPager.setCurrentItem(0);
		}
	}

	// 是否显示红包
	public static boolean isHongbao() {
		return isHongbao;
	}

	// 读取是否开启弹幕
	public static void getBarrage() {
		isBarrage = PreferencesUtils.getBoolean(context, "isBarrage", true);
	}

	// 读取评论区前是否开启小图标
	public static void getContentQian() {
		isContentQian = PreferencesUtils
				.getBoolean(context, "isContentQian", true);
	}

	/**
	 * The barrage and icon flags are reloaded before writeState because their static defaults are
	 * false. Without the reload, a call made before onCreate has loaded them would overwrite
	 * stored true values with false.
	 */
	public static void setHongbao(boolean isHb) {
		MainActivity.isHongbao = isHb;
		getBarrage();// 启动页调用时弹幕与小图标的值还未读入
		getContentQian();
		writeState();
	}

	// 评论区前是否有小图标
	public static boolean isContentQian() {
		getContentQian();// 读取是否有评论小图标的数据
		return isContentQian;
	}

	/**
	 * Persists the new value through writeState, which also rewrites every other flag and the
	 * session fields.
	 */
	public static void setContentQian(boolean isCq) {
		MainActivity.isContentQian = isCq;
		writeState();
	}

	// 保存属性值
	public static void writeState() {
		// 保存红包状态
		PreferencesUtils.putBoolean(context, "isHongbao", isHongbao());
		// 把“弹幕”的开关写到保存器中
		PreferencesUtils.putBoolean(context, "isBarrage", isBarrage);
		// 保存评论区是否有评论图标
		PreferencesUtils.putBoolean(context, "isContentQian", isContentQian);
		// haveCookie and haveUserMemberID reload the cookie and ID from preferences when the
		// in-memory copies are empty, so the two puts below write back the stored values instead
		// of blanking them; after setDenru(false) both reload as empty.
		MainActivity.haveCookie();
		haveUserMemberID();
		PreferencesUtils.putString(context, "cookieFromResponse",
				cookieFromResponse);
		PreferencesUtils.putString(context, "ID", UserMemberID);
	}

	// 请求在各自线程里调用，登录保存cookie与ID之间不能清除登录
	public static synchronized boolean isDenru() {
		// Both values are re-read from preferences on every call, and a session counts only when
		// the cookie and the member ID are both non-empty.
		cookieFromResponse = PreferencesUtils.getString(context, "cookieFromResponse", "");
		UserMemberID = PreferencesUtils.getString(context, "ID");
	    boolean result = false;
		if (!"".equals(cookieFromResponse) && !"".equals(UserMemberID)) {
			setDenru(true);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Only false has an effect: it empties the cookie and the ID in memory and in preferences.
	 */
	public static void setDenru(boolean isDr) {
		if (!isDr) {
			cookieFromResponse = "";
			UserMemberID = "";
			PreferencesUtils.putString(context, "cookieFromResponse", "");
			PreferencesUtils.putString(context, "ID", "");
		}
	}

	// 获取cookie登录信息
	public static String getCookieFromResponse() {
		// Lazily loads the cookie from preferences when the in-memory copy is empty.
		if (cookieFromResponse == null || cookieFromResponse.length() <= 0) {
			MainActivity.cookieFromResponse = PreferencesUtils.getString(
					context, "cookieFromResponse", "");
		}
		return cookieFromResponse;

	}

	// 设置cookie登录信息
	public static synchronized void setCookieFromResponse(String cookieFromResponse) {
		// Persists the cookie immediately, along with all flags, through writeState.
		MainActivity.cookieFromResponse = cookieFromResponse;
		writeState();
	}

	/**
	 * 记录用户id
	 */

	// 获取用户的id
	public static String getUserMemberID() {
		// Lazily loads the ID from preferences when the in-memory copy is empty.
		if (UserMemberID == null || UserMemberID.length() <= 0) {
			UserMemberID = PreferencesUtils.getString(context, "ID");
		}
		return UserMemberID;
	}

	public static synchronized void setUserMemberID(String userMemberID) {
		MainActivity.UserMemberID = userMemberID;
		writeState();
	}

	// 是否显示弹幕
	public static boolean isBarrage() {
		getBarrage();// 读入弹幕文件值
		return isBarrage;
	}

	public static void setBarrage(boolean isB) {
		isBarrage = isB;
		writeState();
	}

	// 检测有没有cookie是否记录
	public static boolean haveCookie() {
		// Returns true when a cookie is held in memory; otherwise it tries preferences and reports
		// whether that load found one.
		if (cookieFromResponse == null || cookieFromResponse.length() <= 0) {
			getCookieFromResponse();
			if (cookieFromResponse != null && cookieFromResponse.length() > 0) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public static boolean haveUserMemberID() {
		if (UserMemberID == null || UserMemberID.length() <= 0) {
			getUserMemberID();
			if (UserMemberID != null && UserMemberID.length() > 0) {
				return true;

			} else {
				return false;
			}
		}
		return true;
	}

	public void showSplash() {
		// The guide shows only after setSplash supplies a positive offset, and only while the
		// "isSplash" preference is still true (default true); it is written false at the end, so
		// the guide appears once. For example, with an offset of 300 px at density 2, 300+210
		// gives 510, minus 350 gives a hint margin of 160; 160+526=686 fits a 1280 px screen, so
		// the second button sits at 160+370=530.
		if (marginTopHeight > 0) {
			if (PreferencesUtils.getBoolean(context, IS_Splash, true)) {
				viewLayoutOne = findViewById(R.id.splash_one);
				viewLayoutTwo = findViewById(R.id.splash_two);
				viewBtnOne = findViewById(R.id.splash_one_btn);
				viewBtnTwo = findViewById(R.id.splash_btn_two);
				viewTwoShare = findViewById(R.id.splash_two_hint_layout);
				viewBtnOne.setOnClickListener(this);
				viewBtnTwo.setOnClickListener(this);
				int marginTop105 = marginTopHeight
						+ ScreenUtils.dip2px(MainActivity.this, 105);
				int marginTop175 = marginTop105
						- ScreenUtils.dip2px(MainActivity.this, 175);
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewTwoShare
						.getLayoutParams();
				params1.setMargins(0, marginTop175, 0, 0);
				viewTwoShare.setLayoutParams(params1);
				viewLayoutOne.setVisibility(View.VISIBLE);
				int height = marginTop175
						+ ScreenUtils.dip2px(MainActivity.this, 263);
				if (height > ScreenUtils.getScreenHeight(MainActivity.this)) {
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewBtnTwo
							.getLayoutParams();
					params2.setMargins(0, marginTop175
							- ScreenUtils.dip2px(MainActivity.this, 68), 0, 0);
					viewBtnTwo.setLayoutParams(params2);
				} else {
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewBtnTwo
							.getLayoutParams();
					params2.setMargins(0, marginTop175
							+ ScreenUtils.dip2px(MainActivity.this, 185), 0, 0);
					viewBtnTwo.setLayoutParams(params2);
				}
				PreferencesUtils.putBoolean(MainActivity.this, IS_Splash, false);
			}
		}
	}

	private static final String IS_Splash = "isSplash";
	View viewLayoutOne, viewLayoutTwo, viewBtnOne, viewBtnTwo,
			viewTwoShare;

	/**
	 * Stores the offset, and shows the guide at once only when the icon is hidden and no first-run
	 * dialog was created; in the other cases show() calls showSplash later.
	 */
	public void setSplash(int temp) {
		marginTopHeight = temp;
		if (hongbaoIV != null && hongbaoIV.getVisibility() == View.GONE && firsterDialog==null) {
			showSplash();
		}
	}

	/**
	 * Called by MainFragment (page news) only when it is a tab of this activity; the tabs here are
	 * the list fragments, which have no news marker, so nothing is shown.
	 */
	public void showNewsTip() {
	}
}
