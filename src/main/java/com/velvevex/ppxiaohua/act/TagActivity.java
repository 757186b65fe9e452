/*
 * Shows a list of items for one tag, taking the tag id and title from the launching Intent and
 * loading them in pages from HTTP_TAG. Two POST requests share the Keys map: a pull-to-refresh
 * request and a bottom-of-list request. Each parses its response into addData on its callback,
 * then posts a message to RefreshHandler. The handler gives the batch to the pull layout and
 * rewrites the page number and the shown-items list in Keys for the next call. When a load fails
 * with nothing listed, a local error page appears in a WebView, and its script can start a new top
 * refresh through the bridge object.
 */
package com.velvevex.ppxiaohua.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.adapter.PagerListAdapter;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.HomeItemDate;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;
import com.velvevex.ppxiaohua.view.PullListViewLayout;
import com.velvevex.ppxiaohua.view.PullListViewLayout.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnClickListener,
		OnScrollListener {
	protected PullListViewLayout<HomeItemDate> mPullLayout;
	protected DropDownListView mListView;
	protected HomeBaseAdapter mAdapter;
	protected List<HomeItemDate> data;
	protected List<HomeItemDate> addData;
	protected boolean isCanLoading;
	public static final String HTTP_TAG = "http://api.humor-app.example/Tag";
	protected WebView errorWebView;
	public static final String FILED_ID = "field_id";
	public static final String FILED_TITLE = "field_title";
	TextView tvTitle;
	String title = "";
	int id;
	JSObject jsObject;
	/**
	 * Message codes that RefreshHandler switches on, next to REFRESH, which comes from the error
	 * page.
	 */
	protected static final int MODE_TOP_REFRESH = 8;
	protected static final int MODE_ONBOTTOM = 9;
	protected static final int MODE_RESTORE = 10;
	protected static final int MODE_TOP_ERROR = 11;
	private static final int REFRESH = 1001;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
        setNavigationBarColor(this);
		// Falls back to -1 when the Intent has no id extra, and that value is then sent as tagid.
		this.id = getIntent().getIntExtra(FILED_ID,-1);
		this.title = getIntent().getStringExtra(FILED_TITLE);
		tvTitle = (TextView) findViewById(R.id.my_title);
		tvTitle.setText(title);
		mPullLayout = (PullListViewLayout<HomeItemDate>) findViewById(R.id.my_pullListViewLayout);
		mPullLayout.setRefreshListener(this);
		mPullLayout.setOnScrollListener(this);
		mListView = mPullLayout.getListView();
		errorWebView = mPullLayout.getWebView();
		findViewById(R.id.normal_cancel).setOnClickListener(this);
		errorWebView.getSettings().setAllowFileAccess(true);
		errorWebView.getSettings().setJavaScriptEnabled(true);
		errorWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		errorWebView.getSettings().setAllowFileAccess(true);
		errorWebView.getSettings().setAppCacheEnabled(true);
		errorWebView.getSettings().setDomStorageEnabled(true);
		errorWebView.getSettings().setDatabaseEnabled(true);
		jsObject = new JSObject();
		// Lets the error page's script reach JSObject under the name ppxh, so a call to its
		// refresh method reloads the list.
		errorWebView.addJavascriptInterface(jsObject, "ppxh");
		errorWebView.loadUrl("file:///android_asset/error_network.html");
		data = new ArrayList<HomeItemDate>();
		addData = new ArrayList<HomeItemDate>();
		// Sets up the POST parameters before the first request goes out; after each batch the
		// handler writes them again with the current page and exclusion list.
		Keys.put("pid", pid+"");
		Keys.put("psize", "10");
		Keys.put("tagid", id+"");
		Keys.put("notinids", notinids);
		init(findViewById(R.id.my_root));
		mPullLayout.animateTopTo(this);
	}

	private void init(View view) {
		mAdapter = new PagerListAdapter(this,data,view);
		mPullLayout.setOnScrollListener2(mAdapter);
		mListView.setAdapter(mAdapter);
		mPullLayout.setOnBottomListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared once a load is sent and set again in MODE_ONBOTTOM or when the load fails,
				// so at most one bottom load is in flight at a time.
				if (isCanLoading) {
					GlobApp.getJsonStr(TagActivity.this, downRequest);
					isCanLoading = false;
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Allows a bottom load again whenever the screen comes back.
		isCanLoading = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		isCanLoading = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.normal_cancel:
				finish();
				break;
		}
	}
	PostStringRequest request;
	PostStringRequest downRequest;
	/**
	 * This screen's own request parameters, so another tag screen opened on top keeps its own.
	 */
	private final Map<String, String> Keys = new HashMap<>();
	// "id:type" pairs of the items already shown, so the server leaves them out
	private String notinids = "";
	/**
	 * Page number sent as pid; it starts at 1 and goes up only when a batch has at least one item.
	 */
	private int pid = 1;
	private final String PID = "pid";
	private final String PSIZE = "psize";
	private final String TAGID = "tagid";
	private final String NOTINIDS = "notinids";
	@Override
	public void onRefresh() {
		GlobApp.getJsonStr(this,request);
	}
	protected ErrorListener errorDownListener=new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// MODE_ONBOTTOM never comes for a failed bottom load, so loading is allowed again here.
			isCanLoading = true;
			showErrorWebView();
		}
	};
	/**
	 * Counts back-to-back failed refreshes. With an empty list, failures one to three each resend
	 * and raise it to 1, 2, 3; a fourth failure sets it back to 0, resets the header and shows the
	 * error page.
	 */
	int error = 0;
	// retries an empty list up to three times before showing the error page
	protected ErrorListener errorRefreshListener=new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			if(data.size()==0&&error<3){
				onRefresh();
				error++;
			}else{
				error = 0;
				RefreshHandler.sendEmptyMessage(MODE_RESTORE);
				showErrorWebView();
			}
		}
	};
	/**
	 * Field initializers run before this body, so Keys and both error listeners already exist when
	 * they are passed in. Both requests get the same Keys map.
	 */
	public TagActivity() {
		request = new PostStringRequest(HTTP_TAG, Keys,new Listener<String>() {
			@Override
			public void onResponse(String response) {
				JosnOK(response);
			}
		},errorRefreshListener);
		downRequest = new PostStringRequest(HTTP_TAG, Keys,new Listener<String>() {
			@Override
			public void onResponse(String response) {
				JosnOK2(response);
			}
		}, errorDownListener);
	};

	/**
	 * Handles a top-refresh response; the list itself is updated later, when RefreshHandler gets
	 * MODE_TOP_REFRESH.
	 */
	public void JosnOK(String ok) {
		ApiUtils.checkError(HTTP_TAG, ok);
		if (ok != null && ok.length() > 0) {
			addData = JsonUtils.setHomeData(this, ok, 1);
			if (addData != null && addData.size() > 0) {
				pid++;
			}
		}
		// Builds the exclusion string, for example items with id 5 type 2 and id 7 type 1 give
		// "5:2,7:1". The handler rebuilds it once the new batch is counted in.
		notinids = "";
		for (int i = 0; i < data.size(); i++) {
			HomeItemDate item = data.get(i);
			notinids += new StringBuilder(item.getId()+"").append(":")
					.append(item.getType()).append("");
			if (i != data.size() - 1) {
				notinids += ",";
			}
		}
		// Hands the result to RefreshHandler rather than touching the views here.
		Message msg = Message.obtain();
		msg.what = MODE_TOP_REFRESH;
		RefreshHandler.sendMessage(msg);
	}

	/**
	 * Handles a bottom-load response the same way as JosnOK, but posts MODE_ONBOTTOM and leaves
	 * notinids to the handler.
	 */
	public void JosnOK2(String ok) {
		ApiUtils.checkError(HTTP_TAG, ok);
		if (ok != null && ok.length() > 0) {
			addData = JsonUtils.setHomeData(this, ok, 1);
			if (addData != null && addData.size() > 0) {
				pid++;
			}
		}
		Message msg = Message.obtain();
		msg.what = MODE_ONBOTTOM;
		RefreshHandler.sendMessage(msg);
	}

	/**
	 * Runs every list update, so the pull layout and Keys change only on this handler's thread.
	 */
	protected Handler RefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MODE_TOP_REFRESH:
					if(mPullLayout!=null){
						// The break below leaves the switch, so animateTopTo(0) is reached only
						// when no batch was parsed.
						if(addData!=null){
							try{
								Integer addSize = addData.size();
								mPullLayout.setAddData(addData);
								mPullLayout.setData(data);
								if (addSize > 0){
									mPullLayout.loadingOk("已为您更新" + addSize + "条数据");
								}else{
									mPullLayout.loadingOk("没有更多哦");
								}
								// The batch joins the list only when the tip has shown, so it is
								// counted here with what is already listed.
								List<HomeItemDate> shown = new ArrayList<HomeItemDate>(addData);
								shown.addAll(data);
								notinids = "";
								for (int i = 0; i < shown.size(); i++) {
									HomeItemDate item = shown.get(i);
									notinids += new StringBuilder(item.getId()+"").append(":")
											.append(item.getType()).append("");
									if (i != shown.size() - 1) {
										notinids += ",";
									}
								}
								// All four parameters are written back together, so the next
								// request asks for page pid and skips every item counted above.
								Keys.put(NOTINIDS,notinids);
								Keys.put(PID, pid + "");
								Keys.put(PSIZE, "10");
								Keys.put(TAGID, id + "");
							}catch(Exception e){
							}
							break;
						}
						mPullLayout.animateTopTo(0);
					}
				break;
				// Opens the bottom listener again first, even if no batch was parsed.
				case MODE_ONBOTTOM:
					isCanLoading = true;
					if(mPullLayout!=null&&addData!=null){
						mPullLayout.setAddData(addData);
						mPullLayout.setData(data);
						mPullLayout.notifyDataSetChanged2();
						// Unlike the top refresh, the exclusion list here is built from data alone
						// after the layout has taken the batch.
						notinids = "";
						for (int i = 0; i < data.size(); i++) {
							HomeItemDate item = data.get(i);
							notinids += new StringBuilder(item.getId()+"").append(":")
									.append(item.getType()).append("");
							if (i != data.size() - 1) {
								notinids += ",";
							}
						}
						Keys.put(NOTINIDS, notinids);
						Keys.put(PID, pid + "");
						Keys.put(PSIZE, "10");
						Keys.put(TAGID, id + "");
					}
				break;
				case MODE_RESTORE:
					if(mPullLayout!=null){
						mPullLayout.animateTopTo(0);
					}
				break;
				case REFRESH:
					doubleClick();
				break;
			}
		}
	};
	/**
	 * The network tip shows on every failure, but the error page replaces the list only when
	 * nothing is listed yet, so a failed load keeps the items already shown.
	 */
	public void showErrorWebView() {
		if(!BaseFragment.isNetworkAvailable(this)){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		if (data==null||data.size() == 0) {
			mPullLayout.setWebViewShow();
		}
	}

	public void hideErrorWebView() {
		if(data!=null&&data.size()!=0){
			mPullLayout.setWebViewHide();
		}
	}

	/**
	 * Jumps the list to its first row when it is not already at the top, then starts the top
	 * refresh animation.
	 */
	public void doubleClick() {
		if(!mPullLayout.isTop()){
			mListView.setSelection(0);
		}
		mPullLayout.animateTopTo(this);
	}
	class JSObject{
		/**
		 * WebView calls bridge methods on a background thread, so the work goes through
		 * RefreshHandler as a message.
		 */
		@JavascriptInterface
		public void refresh(){
			RefreshHandler.sendEmptyMessage(REFRESH);
		}
	}
}
