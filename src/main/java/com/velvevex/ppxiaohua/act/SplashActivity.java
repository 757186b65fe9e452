/*
 * Runs the launch screen. It goes full screen, shows an ad in adsParent, sends InfoRequest to
 * learn whether to show the hongbao, sends five requests for update counts by content type, then
 * opens MainActivity. enterMain is the one exit, and isBack makes sure the skip button, a failed
 * ad and a dismissed ad open MainActivity only once between them. The InfoRequest result goes to
 * MainActivity.setHongbao and to the static honbaoListener when one is set. Each count is saved in
 * preferences under its *REFRESH key, and getRefreshNumber reads it back.
 */
package com.velvevex.ppxiaohua.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

	/**
	 * Address for InfoRequest; NewsHttp serves all five count requests, which differ only in their
	 * type field.
	 */
	private static final String ISGETHONGBAO = "http://api.funny-app.example/Info/IsGetHongbao";
	public static final String NewsHttp = "http://api.funny-app.example/Info/GetUpdateCount";

	/**
	 * Set once enterMain has started MainActivity; later calls do nothing.
	 */
	private boolean isBack = false;
	

	/**
	 * Preference keys under which the count responses are stored.
	 */
	public static final String HOMEREFRESH = "homerefresh";
	public static final String IMAGEREFRESH = "imagerefresh";
	public static final String ARTIREFRESH = "artirefresh";
	public static final String PARAREFRESH = "pararefresh";
	public static final String VIDEOREFRESH = "videorefresh";

	/**
	 * Preference keys for each type's last request time; getLasttime reads them, and putLasttime
	 * writes that same format under a given key.
	 */
	public static final String HOMETIME = "hometime";
	public static final String IMAGETIME = "imagetime";
	public static final String VIDEOTIME = "videotime";
	public static final String ARTITIME = "artitime";
	public static final String PARATIME = "paratime";
	public static final String COUNT = "Count";

	/**
	 * Static, so a listener set before or during this activity gets the InfoRequest result even
	 * after it is re-created.
	 */
	private static MainActivity.HideHonbaoListener honbaoListener;


	LinearLayout SKIP;

	private SplashAdListener listener;
	private SplashActivity mActivity;
	/**
	 * Shows the skip button with an enter animation; the single message for it is posted 800 ms
	 * after onCreate.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SKIP.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.dialog_enter_anim);

			SKIP.startAnimation(animation);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature and flags are set before setContentView, as Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		GlobApp.setUa(this);
		BaiduManager.init(this);
		setContentView(R.layout.qx_activity_splash);
		mActivity = this;
		
		
		getHomeTime();
		
		MainActivity.context=this;
		GlobApp.getJsonStr(this, InfoRequest);

		RelativeLayout adsParent = (RelativeLayout) this.findViewById(R.id.adsRl);
		// When the ad is dismissed, jumpWhenCanClick waits for focus; when it fails, the app goes
		// straight to main.
		listener = new SplashAdListener() {
			@Override
			public void onAdDismissed() {
				jumpWhenCanClick();
			}

			@Override
			public void onAdFailed(String message) {
				enterMain();
			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdClick() {

			}
		};

		// 开屏广告，最后一个参数为true表示全屏展示
		String adPlaceId = "YOUR_AD_PLACE_ID"; // 广告位ID
		new SplashAd(this, adsParent, listener, adPlaceId, true);
		
		SKIP = (LinearLayout) findViewById(R.id.skip);
		SKIP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterMain();
			}
		});
		handler.sendEmptyMessageDelayed(1, 800);

	}

	/**
	 * If the ad is dismissed while the activity has no focus, for example while another activity
	 * is in front, this only sets waitingOnRestart. onRestart then calls back in, and the flag
	 * lets enterMain run.
	 */
	private void jumpWhenCanClick() {
		if (this.hasWindowFocus() || waitingOnRestart) {
			enterMain();
		} else {
			waitingOnRestart = true;
		}
	}

	public boolean waitingOnRestart = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (waitingOnRestart) {
			jumpWhenCanClick();
		}
	}

	public void enterMain() {
		if (!isBack) {
			Intent intent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish(true);
			isBack = true;
		}
	}

	/**
	 * Count of InfoRequest failures, used to limit retries.
	 */
	int onErrorInfoRequest = 0;
	public Map<String, String> keys = new HashMap<String, String>();
	public Request<String> InfoRequest = new PostStringRequest(ISGETHONGBAO, keys, new Response.Listener<String>() {

		@Override
		public void onResponse(String json) {
			jsonStatus(json, SplashActivity.this);
		}
	}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Retries by queueing the same request again. Starting from 0, errors 1 to 3 each
			// retry, and error 4 gives up, hides the hongbao and resets the counter.
			if (onErrorInfoRequest > 2) {
				onErrorInfoRequest = 0;
				MainActivity.setHongbao(false);
				if (honbaoListener != null) {
					honbaoListener.hideHongbao();
				}
			} else {
				GlobApp.getJsonStr(SplashActivity.this, InfoRequest);
				onErrorInfoRequest++;
			}
		}
	});

	public static void setHideHonbaoListener(MainActivity.HideHonbaoListener hideHonbaoListener) {
		honbaoListener = hideHonbaoListener;
	}

	/**
	 * Only a Status of "y" changes anything: IsGet false turns the hongbao on and shows it, and
	 * IsGet true turns it off and hides it. Any other status leaves the state as it was. Any
	 * exception while reading the JSON hides it.
	 */
	public void jsonStatus(String json, Context context) {
		ApiUtils.checkError(ISGETHONGBAO, json);
		try {
			JSONObject respone = JSONObject.parseObject(json);

			if ("y".equals(respone.getString("Status"))) {
				if (!respone.getBooleanValue("IsGet") && !"noexist".equals(respone.getString("Status"))) {
					MainActivity.setHongbao(true);
					if (honbaoListener != null) {
						honbaoListener.showHongbao();
					}
				} else {
					MainActivity.setHongbao(false);
					if (honbaoListener != null) {
						honbaoListener.hideHongbao();
					}
				}
			}
		} catch (Exception e) {
			MainActivity.setHongbao(false);
			if (honbaoListener != null) {
				honbaoListener.hideHongbao();
			}
		}
	}

	/**
	 * Field names sent in the body of each count request.
	 */
	protected String LASTTIME = "lasttime";
	protected String TYPE = "type";
	protected String key = "key";

	/**
	 * When nothing is stored, returns the current time in the same yyyy-MM-dd-HH:mm:ss form that
	 * putLasttime writes, so the request gets the same format either way.
	 */
	public String getLasttime(String key) {
		String time = PreferencesUtils.getString(this, key, "");
		if (time == null || time.length() <= 0) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			Date curDate = new Date();// 获取当前时间

			return formatter.format(curDate);
		} else {
			return time;
		}
	}

	public static void putLasttime(Context context, String key) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date curDate = new Date();// 获取当前时间
		String Date = formatter.format(curDate);

		PreferencesUtils.putString(context, key, Date + "");
	}
	public void putRefreshNumber(int number,String key) {
		PreferencesUtils.putInt(this, key, number);
	}
	/**
	 * When the key is absent, it returns a new random value, so the default can differ from one
	 * call to the next.
	 */
	public static int getRefreshNumber(Context context,String key) {
		return PreferencesUtils.getInt(context, key,getRandom());
	}
	/**
	 * Math.random() is in [0,1), so this gives 10 to 19; 0.37 gives 13.7, which the cast makes 13.
	 */
	public static int getRandom() {
		return (int) (Math.random() * 10 + 10);
	}
	

	/**
	 * Static maps shared by all instances. The request objects below hold these same maps, so the
	 * values getHomeTime puts in before queueing are the ones sent.
	 */
	private static final Map<String, String> KeysVIDEO = new HashMap<String, String>();

	/**
	 * Saves the server's Count under VIDEOREFRESH, or a random 10 to 19 if the body cannot be
	 * parsed; getIntValue gives 0 when Count is missing.
	 */
	PostStringRequest requestKeysVIDEO = new PostStringRequest(NewsHttp, KeysVIDEO, new Response.Listener<String>() {

		@Override
		public void onResponse(String json) {
			ApiUtils.checkError(NewsHttp, json);
			try {
				JSONObject respone = JSONObject.parseObject(json);
				int number = respone.getIntValue(COUNT);
				putRefreshNumber(number,VIDEOREFRESH);
			} catch (Exception e) {
				putRefreshNumber(getRandom(),VIDEOREFRESH);
			}

		}
	});

	private static final Map<String, String> KeysARTI = new HashMap<String, String>();

	/**
	 * Same handling as the video request, under ARTIREFRESH.
	 */
	PostStringRequest requestKeysARTI = new PostStringRequest(NewsHttp, KeysARTI, new Response.Listener<String>() {

		@Override
		public void onResponse(String json) {
			ApiUtils.checkError(NewsHttp, json);
			try {
				JSONObject respone = JSONObject.parseObject(json);
				int number = respone.getIntValue(COUNT);
				putRefreshNumber(number,ARTIREFRESH);

			} catch (Exception e) {
				putRefreshNumber(getRandom(),ARTIREFRESH);
			}

		}
	});

	private static final Map<String, String> KeysPARA = new HashMap<String, String>();

	/**
	 * Same handling as the video request, under PARAREFRESH.
	 */
	PostStringRequest requestKeysPARA = new PostStringRequest(NewsHttp, KeysPARA, new Response.Listener<String>() {

		@Override
		public void onResponse(String json) {
			ApiUtils.checkError(NewsHttp, json);
			try {
				JSONObject respone = JSONObject.parseObject(json);
				int number = respone.getIntValue(COUNT);
				putRefreshNumber(number,PARAREFRESH);

			} catch (Exception e) {
				putRefreshNumber(getRandom(),PARAREFRESH);
			}

		}
	});

	private static final Map<String, String> KeysHOME = new HashMap<String, String>();

	/**
	 * Same handling as the video request, under HOMEREFRESH.
	 */
	PostStringRequest requestKeysHOME = new PostStringRequest(NewsHttp, KeysHOME, new Response.Listener<String>() {
		@Override
		public void onResponse(String json) {
			ApiUtils.checkError(NewsHttp, json);
			try {
				JSONObject respone = JSONObject.parseObject(json);
				int number = respone.getIntValue(COUNT);
				putRefreshNumber(number,HOMEREFRESH);

			} catch (Exception e) {
				putRefreshNumber(getRandom(),HOMEREFRESH);
			}
		}
	});

	private static final Map<String, String> KeysIMAGE = new HashMap<String, String>();

	/**
	 * Same handling as the video request, under IMAGEREFRESH.
	 */
	PostStringRequest requestKeysIMAGE = new PostStringRequest(NewsHttp, KeysIMAGE, new Response.Listener<String>() {

		@Override
		public void onResponse(String json) {
			ApiUtils.checkError(NewsHttp, json);
			try {
				JSONObject respone = JSONObject.parseObject(json);
				int number = respone.getIntValue(COUNT);
				putRefreshNumber(number,IMAGEREFRESH);

			} catch (Exception e) {
				putRefreshNumber(getRandom(),IMAGEREFRESH);
			}
		}
	});

	/** 获取最新请求时间，然后获取最新更新数量 */
	private void getHomeTime() {
		// Type codes sent per request: 3 video, 4 ARTI, 2 PARA, 5 HOME, 1 IMAGE. Each request also
		// carries its own last time and LoginUtils' key.
		KeysVIDEO.put(LASTTIME, "" + getLasttime(VIDEOTIME));
		KeysVIDEO.put(TYPE, 3 + "");
		KeysVIDEO.put(key, LoginUtils.getKey());

		KeysARTI.put(LASTTIME, "" + getLasttime(ARTITIME));
		KeysARTI.put(TYPE, 4 + "");
		KeysARTI.put(key, LoginUtils.getKey());
		KeysPARA.put(LASTTIME, "" + getLasttime(PARATIME));
		KeysPARA.put(TYPE, 2 + "");
		KeysPARA.put(key, LoginUtils.getKey());
		KeysHOME.put(LASTTIME, "" + getLasttime(HOMETIME));
		KeysHOME.put(TYPE, 5 + "");
		KeysHOME.put(key, LoginUtils.getKey());
		KeysIMAGE.put(LASTTIME, "" + getLasttime(IMAGETIME));
		KeysIMAGE.put(TYPE, 1 + "");
		KeysIMAGE.put(key, LoginUtils.getKey());
		// All five requests are queued together with no set order; each response writes only its
		// own preference key, so the order they arrive in does not matter.
		GlobApp.getJsonStr(this, requestKeysVIDEO);
		GlobApp.getJsonStr(this, requestKeysARTI);
		GlobApp.getJsonStr(this, requestKeysPARA);
		GlobApp.getJsonStr(this, requestKeysHOME);
		GlobApp.getJsonStr(this, requestKeysIMAGE);
	}
}
