/*
 * Shows the detail page for one item: an image, a text joke, a video or an article, chosen by the
 * "type" extra. It fetches the item with a POST request and renders it into contentLayout. For
 * types 1 to 3 that is a header with the author, tags and the vote/share bar; type 4 gets an HTML
 * body in a WebView. A comment list with an ad and optional barrage comes next, and further
 * comment pages load when the scroll view is dragged to its bottom. Votes, replies, reports and
 * sharing update the bar locally and post to the server. On finish the final counts go back to the
 * calling list row.
 */
package com.velvevex.ppxiaohua.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.MyReceiver;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseGifActivity;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.BarrageItemData;
import com.velvevex.ppxiaohua.data.PropTag;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.dialog.JuBaoDialog;
import com.velvevex.ppxiaohua.dialog.LoginDialog;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.utils.StringUtils;
import com.velvevex.ppxiaohua.view.BarrageLayout;
import com.velvevex.ppxiaohua.view.ContentWebView;
import com.velvevex.ppxiaohua.view.JustifyTextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aisen.android.ui.widget.CircleImageView;

/**
 * NewApi lint is suppressed for the whole class; the version-specific WebSettings calls are still
 * guarded by SDK_INT checks in the helpers at the end.
 */
@SuppressLint("NewApi")
public class ContentActivity extends BaseGifActivity implements
		OnClickListener, OnEditorActionListener,PlatformActionListener {

	/**
	 * Loads a bundled local error page that can call back into the activity through jsObject; it
	 * is shown only when the detail request fails.
	 */
	protected WebView errorWebView;
	/**
	 * Created in onCreate before findId runs, because findId registers it on errorWebView under
	 * the name "ppxh".
	 */
	ContentActivity.JSObject jsObject;
	/**
	 * Handler message code sent by the page's refresh bridge; it differs from QianHave (100) so
	 * the two cases in handleMessage never collide.
	 */
	private static final int REFRESH = 1001;
	public static final String errorPath = "file:///android_asset/error_network.html";
	/**
	 * Intent extra key; when true, finish() routes back into the app instead of returning counts
	 * to a caller.
	 */
	public static final String isPush = "isPush";

	/**
	 * Author id of the current item; it is the default reply target.
	 */
	private String MemberID;
	/**
	 * Value sent as "commid" with the next comment; it equals MemberID unless the user picked
	 * "reply" on a comment, in which case it holds that comment's Comm_ID.
	 */
	private String HuiFuId;
	InputMethodManager imm;

	View btnBack;
	View btnMore;
	EditText commtent;
	ImageView ivMore;
	TextView title, contentShareNumber;
	// barrage_layout
	private ImageView barrageIv;
	/**
	 * Barrage entries built from the first comment page; the barrage toggle in the more menu
	 * replays them.
	 */
	private List<BarrageItemData> barrages;
	private PopupWindow pop;
	BarrageLayout layoutBarrage;
	ScrollView mScrollView;//可滚动的布局
	LinearLayout RootLayout, contentLayout, commemtLayout;// 根布局。 当前页面内容布局，用于添加view，
															// 评论布局

	List<Map<String, String>> CommentDatas;
	/**
	 * Item id from the "http_id" extra, -1 when absent; it is sent as the detail "id", the comment
	 * "infoid" and the votes' id.
	 */
	int id;
	/**
	 * Content kind, 1 image, 2 text joke, 3 video, 4 article; it selects the detail endpoint, the
	 * share URL and which listener renders the response.
	 */
	private int type;
	/**
	 * Position of the row in the calling list, -1 when absent; finish() returns counts only when
	 * it is 0 or more.
	 */
	private int location;
	public AdView adView;

	/**
	 * shareTitle is filled from the detail response's title and image_url from the
	 * "http_image_url" extra; both feed ShareContent.
	 */
	String shareTitle, image_url = "";
	/**
	 * Response handler for types 1 to 3: it builds the header with the media and the vote bar,
	 * then the comments, so the header stays above them in contentLayout.
	 */
	private Response.Listener<String> listener = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseStr) {
			ApiUtils.checkError("图片 段子 视频", responseStr);
			addTop(responseStr);
			addDatas(responseStr);
		}
	};
	/**
	 * Any network or HTTP error on the detail request reveals the local error page; its refresh
	 * button later triggers onRefresh.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			showErrorWebView();

		}
	};

	private Request<String> request;

	/**
	 * First text fragment longer than 4 characters in the article body; the WeChat and QQ shares
	 * use it as the text for articles.
	 */
	String artile = "";
	/**
	 * Response handler for articles; it appends the title block, the WebView body, the share bar
	 * and then the comments, in that order.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private Response.Listener<String> wzListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseStr) {
			ApiUtils.checkError("http://api.jokes.example/Article/Detail", responseStr);
			addArticleTop(responseStr);
			MemberID = JsonUtils.getArtiMemberID(responseStr);
			HuiFuId=MemberID;
			// Relative image sources get the image host prepared; the next replace collapses the
			// doubled host that this produces on sources that were already absolute on that host.
			String body = JsonUtils.getArticleBodyJson(responseStr).replace(
					"src=\"", "src=\"http://img.jokes.example/");
			body=body.replace("http://img.jokes.example/http://img.jokes.example/", "http://img.jokes.example/");
			// Injecting max-width makes wide images shrink to the WebView width instead of
			// overflowing.
			body=body.replace("<img ", "<img style=\"max-width:100%\"");//设置图片大小 WEB不会居中
			// The non-greedy tag pattern splits the HTML into text runs. For "<p>Hi</p><p>Hello
			// world</p>" the runs are "", "Hi", "", "Hello world", and the loop picks "Hello
			// world" because "Hi" is too short.
			String regEx = "<.*?>";
			String rs[]=body.split(regEx);
			for(String text:rs){
				if(text.length()>4){
					artile=text;
					break;
				}
			}
			
			// The file name is the MD5 of the body, so an identical body maps to the same cached
			// file and addHtml skips rewriting it.
			String name = StringUtils.getMD5Str(body) + ".html";
			addHtml(body, name, getCacheDir());
			 ContentWebView wv = new ContentWebView(ContentActivity.this);
			wv.getSettings().setJavaScriptEnabled(false);
			wv.getSettings().setDisplayZoomControls(false);
			wv.setVerticalScrollBarEnabled(false);
			wv.setHorizontalScrollBarEnabled(false);
					
			wv.getSettings().setDefaultTextEncodingName("UTF-8");
			wv.getSettings().setAllowFileAccess(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setUserAgentString(
					AppHelper.getUA(ContentActivity.this));
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wv.getSettings().setAllowFileAccess(true);
			wv.getSettings().setAppCacheEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			// The body is loaded from a file URL, but scripts in it may not read other file URLs
			// or reach other origins on API 16 and above.
			setAllowAccessFromFileUrls(wv.getSettings(), false);
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			wv.setLayoutParams(params);
			wv.loadUrl(JsonUtils.getFileUrl(getCacheDir().getPath(),
					name));
			// Added after the title block from addArticleTop, so the body sits between the title
			// and the share bar.
			contentLayout.addView(wv);
			addShareLayout(responseStr);
			addDatas(responseStr);

		}
	};
	/**
	 * Counts consecutive retries of a failed comment post; it is reset to 0 when the retries give
	 * up.
	 */
	int tj_error = 0;
	/**
	 * Shared by every share button; it reports the share to the server first, then picks the
	 * platform from the clicked view's id and closes the share layout.
	 */
	OnClickListener shareLinseter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HomeBaseAdapter.updatesharecount("" + id, "" + type,
					ContentActivity.this);
			ShareContent shareContent = new ShareContent();
			shareContent.type = type;
			shareContent.title = shareTitle;
			shareContent.text = shareTitle;
			shareContent.image_url = image_url;
			String url = "";
			// Each type has its own share page prefix followed by "<id>.html"; an unknown type
			// leaves the URL empty.
			switch (type) {
			case 1:
				url = JsonUtils.getShareImage(ContentActivity.this) + id
						+ ".html";
				break;
			case 2:
				url = JsonUtils.getSharePara(ContentActivity.this) + id
						+ ".html";
				break;
			case 3:
				url = JsonUtils.getShareVideo(ContentActivity.this) + id
						+ ".html";
				break;
			case 4:
				url = JsonUtils.getShareArcicle(ContentActivity.this) + id
						+ ".html";
				break;
			}
			shareContent.url = url;
			// Logged-in users get their member id appended to the shared link; the copy action
			// below still copies the plain url.
			if (MainActivity.haveCookie()) {
				shareContent.url = url + "?memberid="
						+ MainActivity.getUserMemberID() + "&isnew=1";
			}

			// The WeChat and QQ cases replace the title with a fixed string per type, and articles
			// use the extracted text as the body, so the two cases must be kept in step.
			switch (v.getId()) {
			case R.id.share_wechat:
				switch (type) {
				case 1:
					shareContent.title = getResources().getString(
							R.string.comm_share_tupian);
					break;
				case 2:
					shareContent.title = getResources().getString(
							R.string.comm_share_duanzi);
					break;
				case 3:
					shareContent.title = getResources().getString(
							R.string.comm_share_shiping);
					break;
				case 4:
					if(artile!=null&&artile.length()>0)
						shareContent.text=artile;
					break;
				}
				ShareUtils.shareWechat(shareContent, ContentActivity.this);

				break;
			case R.id.share_circle:
				ShareUtils.shareCircle(shareContent, ContentActivity.this);
				break;
			case R.id.share_sina:
				ShareUtils.shareSinaWeibo(shareContent, ContentActivity.this);
				break;
			case R.id.share_qq:
				switch (type) {
				case 1:
					shareContent.title = getResources().getString(
							R.string.comm_share_tupian);
					break;
				case 2:
					shareContent.title = getResources().getString(
							R.string.comm_share_duanzi);
					break;
				case 3:
					shareContent.title = getResources().getString(
							R.string.comm_share_shiping);
					break;
				case 4:
					if(artile!=null&&artile.length()>0)
						shareContent.text=artile;
					break;
				}
				ShareUtils.shareQQ(shareContent, ContentActivity.this);
				break;
			case R.id.share_space:
				// Two spaces are sent as the text for this target, not the title.
				shareContent.text="  ";
				ShareUtils.shareSpace(shareContent, ContentActivity.this);
				break;
			case R.id.share_copy:
				ShareUtils.copy(url, ContentActivity.this);
				Toast.makeText(ContentActivity.this, "保存至剪切板", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Runs after every branch, including an unrecognised view id.
			hideShareLayout();

		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so messages from the JS bridge
	 * and from share callbacks are handled there, where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				onRefresh();
				break;
			// A completed share marks the share icon and bumps both share counters by one. For
			// example, "7" becomes "8" in shareNumber and contentShareNumber. The counter must
			// hold integer text, which setShare provides.
			case QianHave:
				Toast.makeText(ContentActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
                //写入分享数据
				int number =Integer.parseInt(shareNumber.getText().toString());
				shareIv.setSelected(true);
				shareNumber.setSelected(true);
				shareNumber.setText(""+(number+1));
				contentShareNumber.setText(""+(number+1));
				break;
			}

		}
	};

	/**
	 * The setup order matters: the views are looked up before the header, the listeners and the
	 * data load use them, and getData goes last because its responses fill contentLayout.
	 */
	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_content);
		setNavigationBarColor(this);
		jsObject = new ContentActivity.JSObject();
		findShare();
		setShareLinstener(shareLinseter);
		findId();
		setHead();
		setLinstener();
		// Starts the asynchronous detail request; everything below the header is built in the
		// response listeners.
		getData(getIntent());

	}

	private void setLinstener() {
		btnMore.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Clears any earlier content so a retry from the error page does not duplicate views, then
	 * posts the id to the detail endpoint for the type. Types 1 to 3 share one listener and
	 * articles use wzListener.
	 */
	private void getData(Intent intent) {
		contentLayout.removeAllViews();
		type = intent.getIntExtra("type", 0);
		// The type comes from the passed intent, but the id, the image and the location are always
		// read from the activity's own intent; callers pass getIntent(), so they agree.
		image_url=getIntent().getStringExtra("http_image_url");
		
		id=getIntent().getIntExtra("http_id", -1);
		location=getIntent().getIntExtra("field_location",-1);
	
		Log.e("id", "" + id);
		Log.e("type", "" + type);
		Log.e("image_url", "" + image_url);
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("id", "" + id);
		switch (type) {
		case 1:// 图片
			request = new PostStringRequest("http://api.jokes.example/Image/Detail", keys,
					listener, errorListener);
			break;
		case 2:// 段子
			request = new PostStringRequest("http://api.jokes.example/Paragraph/Detail",
					keys, listener, errorListener);
			break;
		case 3:// 视频
			request = new PostStringRequest("http://api.jokes.example/Video/Detail", keys,
					listener, errorListener);
			break;
		case 4:// 文章
			request = new PostStringRequest("http://api.jokes.example/Article/Detail",
					keys, wzListener, errorListener);
			break;

		}
		GlobApp.getJsonStr(this, request);
	}

	/**
	 * Binds the views used by the rest of the class and prepares the hidden error page. The scroll
	 * listener set at the end drives loading more comments.
	 */
	private void findId() {
		mScrollView = (ScrollView) findViewById(R.id.content_scrollView);
		RootLayout = (LinearLayout) findViewById(R.id.content_root_layout);
		btnBack = findViewById(R.id.normal_cancel);
		btnMore = findViewById(R.id.normal_more);
		ivMore = (ImageView) findViewById(R.id.normal_more_iv);
		title = (TextView) findViewById(R.id.normal_title);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		layoutBarrage = (BarrageLayout) findViewById(R.id.content_barrageLayout);
		commtent = (EditText) findViewById(R.id.comment_ed);
		contentShareNumber = (TextView) findViewById(R.id.content_share_number);
		commtent.setOnEditorActionListener(this);
		String cancelText = getResources().getString(R.string.release_go_home);
		((TextView) findViewById(R.id.normal_cancel_text)).setText(cancelText);
		findViewById(R.id.content_bottom_share).setOnClickListener(this);// 分享监听

		errorWebView = (WebView) findViewById(R.id.error_wevView);
		errorWebView.getSettings().setAllowFileAccess(true);
		errorWebView.getSettings().setJavaScriptEnabled(true);
		errorWebView.getSettings().setUserAgentString(
				AppHelper.getUA(ContentActivity.this));
		errorWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		errorWebView.getSettings().setAllowFileAccess(true);
		errorWebView.getSettings().setAppCacheEnabled(true);
		errorWebView.getSettings().setDomStorageEnabled(true);
		// Exposes jsObject to the error page as "ppxh"; its only bridge method is refresh().
		errorWebView.addJavascriptInterface(jsObject, "ppxh");
		errorWebView.loadUrl(errorPath);
		errorWebView.setVisibility(View.GONE);
		
		
		// Without this listener, no comment page after the first one is requested.
		mScrollView.setOnTouchListener(new TouchListenerImpl());
	}

	/**
	 * Bridge object for the error page. Bridge calls do not run on the main thread, so refresh
	 * only posts REFRESH and onRefresh does the work on the handler.
	 */
	class JSObject {
		@JavascriptInterface
		public void refresh() {
			handler.sendEmptyMessage(REFRESH);
		}

	}

	/**
	 * Only the keyboard's send action posts a comment; returning false leaves the default editor
	 * handling in place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			comment();
		}
		return false;
	}

	private void setHead() {
		Bitmap bmMore = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_top_more);
		ivMore.setImageBitmap(bmMore);
		String titleStr = getResources().getString(R.string.normal_top_title);
		title.setText(titleStr);

	}

	/**
	 * Writes body to name inside fileCache unless that file already exists. A null body writes
	 * nothing, and IO errors are only printed, so a failed write leaves no file for the WebView to
	 * load.
	 */
	public void addHtml(String body, String name, File fileCache) {
		if (body == null)
			return;
		FileWriter fw = null;
		try {
			File file = new File(fileCache, name);
			if (file.exists()) {
				return;
			}
			fw = new FileWriter(file);
			fw.write(body);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates the vote and share bar for articles and binds it through setShare, which makes it
	 * the bar that finish() reads.
	 */
	private void addShareLayout(String responseStr) {
		Map<String, String> item = JsonUtils.getArticleShare(responseStr);
		View shareLayout = getLayoutInflater().inflate(
				R.layout.layout_pager_list_item_qian_bottom, contentLayout,
				false);

		setShare(shareLayout, item);

		contentLayout.addView(shareLayout);

	}

	/**
	 * Builds the header for types 1 to 3 from JsonUtils.getNormalTop: the avatar, name, time and
	 * title text, the media for images and videos, tags and the vote bar. The header is added to
	 * contentLayout only after all of that is set.
	 */
	private void addTop(String responseStr) {
		Map<String, String> item = JsonUtils.getNormalTop(responseStr, type);

		LinearLayout userTop = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_content_user_top, contentLayout, false);
		CircleImageView iv = (CircleImageView) userTop
				.findViewById(R.id.content_user_ic);
		TextView name = (TextView) userTop.findViewById(R.id.content_name);
		TextView time = (TextView) userTop.findViewById(R.id.content_time);
		JustifyTextView text = (JustifyTextView) userTop
				.findViewById(R.id.content_text);

		shareTitle = item.get("title");
		GlobApp.setImageView(item.get("membericon"), iv);
		name.setText(item.get("membername"));
		time.setText(item.get("time"));
		text.setText(shareTitle + "\n");

		// 设置举报按钮监听
		userTop.findViewById(R.id.user_top_jubao).setOnClickListener(this);
		if (type == 1) {// 图片
			LinearLayout contentContentLayout = (LinearLayout) userTop
					.findViewById(R.id.content_content_layout);
			url = item.get("http_uri");

			// The check is case sensitive on the URL, so only a lowercase ".gif" takes the
			// animated branch.
			if (url.contains(".gif".toLowerCase())) {
				// 设置动态 图片
				View child = getLayoutInflater().inflate(R.layout.layout_image,
						userTop, false);
				initImage(child);
				contentContentLayout.addView(child);
			} else {
				ImageView imgView = new ImageView(this);
				// The view is sized from the server's dimensions to keep the aspect ratio. A 400
				// wide by 600 high image gives scale 1.5, so with ImageWidthMax 1080 the view is
				// 1080 by 1620. Both values must parse as integers.
				int height = Integer.parseInt(item.get("Img_Height"));
				int width = Integer.parseInt(item.get("Img_Width"));
				double scale = (double) height / (double) width;
				setImageWH(this);
				int h = (int) (ImageWidthMax * scale);
				LinearLayout.LayoutParams Imgms = new LinearLayout.LayoutParams(
						ImageWidthMax, h);
				imgView.setLayoutParams(Imgms);
				GlobApp.setImageViewBig(url, imgView);
				contentContentLayout.addView(imgView);
			}

		} else if (type == 3) {// 视频
			LinearLayout contentContentLayout = (LinearLayout) userTop
					.findViewById(R.id.content_content_layout);
			View child = getLayoutInflater().inflate(R.layout.layout_image,
					userTop, false);
			url = item.get("http_uri");
			initVideoContent(child);
			contentContentLayout.addView(child);

		}
		setTag(userTop);
		setShare(userTop, item);

		contentLayout.addView(userTop);
		// The author id from the header becomes MemberID for types 1 to 3; wzListener sets it for
		// articles.
		MemberID = item.get("memberID");

	}

	/**
	 * Fills the tag row from the "propTagList" extra; each tag opens TagActivity with its key as
	 * the title and its id. The method returns early when the header has no tag row, and a missing
	 * or empty list leaves the row empty.
	 */
	private void setTag(LinearLayout userTop){
		LinearLayout layoutTag=(LinearLayout) userTop.findViewById(R.id.content_laber_layout);
		if(layoutTag!=null){
			layoutTag.removeAllViews();
		}else{
			return;
		}
		
		@SuppressWarnings("unchecked")
		List<PropTag> propTagList=(List<PropTag>) getIntent().getSerializableExtra("propTagList");
		if (propTagList != null && propTagList.size() > 0) {
			LayoutInflater inflater=LayoutInflater.from(this);
				for (int i = 0; i < propTagList.size(); i++) {
					View tagView=inflater.inflate(R.layout.layout_tag, layoutTag, false);
					TextView tvTag=(TextView) tagView.findViewById(R.id.layout_tag_label);
					final PropTag tag=propTagList.get(i);
					tvTag.setTag(tag);
					tvTag.setText(""+tag.getTag_Key());
					layoutTag.addView(tagView);
					
					tagView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(ContentActivity.this, TagActivity.class);
							intent.putExtra("field_title",tag.getTag_Key());
							intent.putExtra("field_id",tag.getTag_ID());
							startActivity(intent);
						}
					});
				}

		}	
	}
	
	/**
	 * Adds the article title and time block; missing fields keep the layout's default text, and
	 * the time is followed by the app name.
	 */
	private void addArticleTop(String responseStr) {
		Map<String, String> item = JsonUtils.getArticleTop(responseStr);
		View articleTop = getLayoutInflater().inflate(
				R.layout.layout_article_top, contentLayout, false);
		TextView articleTitle = (TextView) articleTop
				.findViewById(R.id.content_article_title);
		TextView articleName = (TextView) articleTop
				.findViewById(R.id.content_article_time);
		shareTitle = item.get("top_title");
		String time = item.get("top_time");
		if (shareTitle != null) {
			articleTitle.setText(shareTitle);
		}
		if (time != null) {
			articleName.setText((time + "  PP笑话"));
		}
		// 设置按钮监听
		articleTop.findViewById(R.id.article_jubao).setOnClickListener(this);
		contentLayout.addView(articleTop);
	}

	/**
	 * Renders the first comment page carried in the detail response. With comments it adds a
	 * divider holding an ad, a header, the comment container and one row per comment, and it feeds
	 * the barrage. Without comments it adds a no-comment block holding the ad. Either way exactly
	 * one ad slot is created.
	 */
	private void addDatas(String responseStr) {
		CommentDatas = JsonUtils.getComments(responseStr);
		if (CommentDatas.size() > 0) {
			View line = getLayoutInflater().inflate(R.layout.layout_line,
					contentLayout, false);
			contentLayout.addView(line);
			RelativeLayout addLayout=(RelativeLayout) line.findViewById(R.id.layout_ad_line);
			addLayout.setPadding(0, 0, 0, 0);
			addAD(addLayout);
			
			View commemtTop = getLayoutInflater().inflate(
					R.layout.layout_comment_top, contentLayout, false);
			contentLayout.addView(commemtTop);

			commemtLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_comment, contentLayout, false);
			contentLayout.addView(commemtLayout);

			// Recreated on every render, so a refresh never appends to an earlier list.
			barrages = new ArrayList<BarrageItemData>();

			for (int i = 0; i < CommentDatas.size(); i++) {
				Map<String, String> item = CommentDatas.get(i);

				addCommtentItem(item);
				
				// Barrage entries are collected only while the barrage setting is on; the more
				// menu toggle replays this list.
				if (MainActivity.isBarrage()) {
					BarrageItemData itemBarrage = new BarrageItemData();
					String uriIcon = item.get("propMemberIcon");
					String textContent = item.get("Comm_Content");
					itemBarrage.content = textContent;
					itemBarrage.uri = uriIcon;
					barrages.add(itemBarrage);
				}

			}
			// Called even when the barrage setting is off, in which case it receives an empty
			// list.
			layoutBarrage.setDatas(barrages);
		}
		
		View bottomView;
		// With comments the page ends in a plain divider; the no-comment layout carries its own ad
		// slot.
		if (CommentDatas.size() > 0) {
			bottomView = getLayoutInflater().inflate(R.layout.layout_line,
					contentLayout, false);
		} else {
			bottomView = getLayoutInflater().inflate(
					R.layout.layout_no_comment, contentLayout, false);
			RelativeLayout addLayout=(RelativeLayout) bottomView.findViewById(R.id.layout_ad_line);
			addLayout.setPadding(0, 0, 0, 0);
			addAD(addLayout);
		}
		contentLayout.addView(bottomView);
	}

	/**
	 * Inflates one comment row and appends it to commemtLayout, so addDatas must have created that
	 * container first. The comment's Comm_ID is stored as the tag of the dropdown and praise
	 * views, and onClick reads it there.
	 */
	private void addCommtentItem(Map<String, String> item) {
		View commemtItem = getLayoutInflater().inflate(
				R.layout.layout_comment_normal, contentLayout, false);
		ImageView commentIv = (ImageView) commemtItem
				.findViewById(R.id.comment_iv);
		TextView commentName = (TextView) commemtItem
				.findViewById(R.id.comment_name);
		TextView commentContent = (TextView) commemtItem
				.findViewById(R.id.comment_content);
		TextView commentTime = (TextView) commemtItem
				.findViewById(R.id.comment_time);
		TextView commentNumber = (TextView) commemtItem
				.findViewById(R.id.comment_praise_number);

		String uriIcon = item.get("propMemberIcon");
		String textName = item.get("propMemberName");
		String textTime = item.get("Comm_CreateTime");
		CharSequence textContent = item.get("Comm_Content");
		String Reply = item.get("CommentpropMemberName");
		// A reply shows as "回复 <name> <content>" with the name in grey. The span starts after the
		// three-character prefix, so for the name "Tom" it covers indices 3 to 6.
		if (Reply != null && Reply.length() > 0) {// 回复
			textContent = "回复 " + Reply + " " + textContent;
			SpannableStringBuilder stylerReply = new SpannableStringBuilder(
					textContent);
			ForegroundColorSpan grey_span = new ForegroundColorSpan(0xff7d7d7d);

			stylerReply.setSpan(grey_span, 3, Reply.length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			commentContent.setText(stylerReply);
		} else {
			commentContent.setText(textContent);

		}

		CharSequence textNumber = item.get("Comm_UpCount");

		ImageView comment_praise_iv = (ImageView) commemtItem
				.findViewById(R.id.comment_praise_iv);
		// Only the exact string "false" shows the comment as not praised; any other value,
		// including a missing one, shows it as praised.
		if ("false".equals(item.get("propIsUp"))) {
			comment_praise_iv.setSelected(false);
			commentNumber.setSelected(false);
		} else {
			comment_praise_iv.setSelected(true);
			commentNumber.setSelected(true);
		}
		GlobApp.setImageView(uriIcon, commentIv);
		commentName.setText(textName);
		commentTime.setText(textTime);
		commentNumber.setText(textNumber);
		View dropDown = commemtItem.findViewById(R.id.comment_dropdown);
		dropDown.setTag(item.get("Comm_ID"));
		dropDown.setOnClickListener(this);

		View comment_praise = commemtItem.findViewById(R.id.comment_praise);
		String Comm_Id = item.get("Comm_ID");
		comment_praise.setTag(Comm_Id);
		comment_praise.setOnClickListener(this);
		commemtLayout.addView(commemtItem);

	}

	/**
	 * While a popup is open, any touch only closes it and is consumed, so it never reaches the
	 * views below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			// On a press outside the focused EditText the keyboard hides and a pending reply
			// target is reset to the item author.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					// 隐藏之后清除之前的回复id
					HuiFuId = MemberID;
				}
				return super.dispatchTouchEvent(ev);
			}
			// 必不可少，否则所有的组件都不会有TouchEvent了
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return true;
	}

	/**
	 * Only the vertical position is compared, so a tap anywhere inside the EditText's band of
	 * rows, left or right of it, counts as a tap on it. Views that are not EditTexts always return
	 * false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight();
			if (event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Message code for a completed share, sent from onComplete.
	 */
	public static final int QianHave = 100;

	/**
	 * Posts the comment text with the current reply target. Blank input is ignored, and a user who
	 * is not logged in gets the login dialog instead.
	 */
	public void comment() {
		if (MainActivity.isDenru()) {
			if (commtent.getText().toString().trim().length() > 0) {
				Map<String, String> Keys = new HashMap<String, String>();
				Keys.put("comment", "" + commtent.getText().toString());
				Keys.put("commid", "" + HuiFuId);
				Keys.put("infotype", "" + type);
				Keys.put("infoid", "" + id);
				PostStringRequest request = new PostStringRequest(
						"http://api.jokes.example/Info/Comment", Keys,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								ApiUtils.checkError("http://api.jokes.example/Info/Comment",
										arg0);
								if (LoginUtils.jsonStatus(arg0,
										ContentActivity.this)) {
									commtent.setText("");
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								// The request is retried while tj_error is at most 3, that is up
								// to four retries, before the error toast resets the counter.
								if (tj_error <= 3) {
									HuiFuId = Keys.get("commid");// 重试时仍回复同一条评论
									comment();
									tj_error++;
								} else {
									tj_error = 0;
									Toast.makeText(ContentActivity.this,
											"提交失败，请检查网络", Toast.LENGTH_SHORT)
											.show();
								}

							}
						});
				// After the request is built the reply target falls back to the author; "commid"
				// is already in Keys, so this request keeps the reply id.
				GlobApp.getJsonStr(this, request);
				// 清除回复id
				HuiFuId = MemberID;
			}
		} else {
			LoginDialog logDialog = new LoginDialog(this, MainActivity.handler);
			logDialog.show();
		}

	}

	/**
	 * ShareSDK callback; only success is handled, by posting to the handler so the view changes
	 * run on the main thread.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(QianHave);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	/**
	 * Next comment page to request. The detail response already carries the first page, so paging
	 * starts at 2.
	 */
	int pid = 2;// 请求条目

	/**
	 * Single click handler for the activity's own views, the popups, the comment rows and the vote
	 * bar. Some cases deliberately fall through to the next case, so keep the order of the share
	 * cases.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_cancel:
			finish();
			break;
		case R.id.article_jubao:// 文章举报
		case R.id.user_top_jubao:// 举报
			JuBaoDialog jbDialog = new JuBaoDialog(this, id, type);
			jbDialog.show();
			break;
		// Opens a reply/report popup under the comment; both actions carry the comment's Comm_ID
		// tag and dismiss the popup themselves.
		case R.id.comment_dropdown:

			View layoutDrop = getLayoutInflater().inflate(
					R.layout.layout_drop, null);
			layoutDrop.findViewById(R.id.drop_reply).setOnClickListener(this);
			layoutDrop.findViewById(R.id.drop_complaint).setOnClickListener(
					this);
			layoutDrop.findViewById(R.id.drop_complaint)
					.setTag(v.getTag());
			layoutDrop.findViewById(R.id.drop_reply).setTag(v.getTag());
			pop = new PopupWindow(layoutDrop,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.popWindowAnim);

			int[] location = new int[2];

			v.getLocationOnScreen(location);

			pop.showAsDropDown(v, 0, -10);

			break;
		// The praise state and count change locally at once. The same praise request is sent
		// whether the comment is being praised or un-praised, with the Comm_ID as "id".
		case R.id.comment_praise:
			View comment_praise_iv = v.findViewById(R.id.comment_praise_iv);
			if (comment_praise_iv.isSelected()) {
				comment_praise_iv.setSelected(false);
				TextView comment_praise_number = (TextView) v
						.findViewById(R.id.comment_praise_number);
				comment_praise_number.setSelected(false);
				int number = Integer.parseInt(comment_praise_number.getText()
						.toString()) - 1;
				comment_praise_number.setText("" + number);
			} else {
				comment_praise_iv.setSelected(true);
				TextView comment_praise_number = (TextView) v
						.findViewById(R.id.comment_praise_number);
				comment_praise_number.setSelected(true);
				int number = Integer.parseInt(comment_praise_number.getText()
						.toString()) + 1;
				comment_praise_number.setText("" + number);
			}

			Map<String, String> Keys = new HashMap<String, String>();
			Keys.put("id", (String) v.getTag());
			String commentPraiseUrl = "http://api.jokes.example/Info/CommentUp";

			GlobApp.getJsonStr(this, new PostStringRequest(commentPraiseUrl, Keys));

			break;
		// Hides the keyboard and shows the share layout 400 ms later. If there is no decor view,
		// the break is skipped and control falls through to show the share layout at once.
		case R.id.content_bottom_share:
			//隐藏键盘
			View view = this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showShareLayout();
					}
				}, 400);
                break;
			}
		// Falls through to pager_list_share after closing the more menu.
		case R.id.more_share:
			if(pop!=null){
				pop.dismiss();
			}
		case R.id.pager_list_share:
			showShareLayout();
			break;
		// Sets the reply target to the comment's id before focusing the input; dispatchTouchEvent
		// resets it when the user taps away.
		case R.id.drop_reply:// 回复
			HuiFuId = "" + v.getTag();// 保存回复id，
			commtent.setFocusable(true);
			commtent.requestFocus();
			imm = (InputMethodManager) (commtent.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			pop.dismiss();
			break;
		// Comment reports use report type 5 with the comment id; a missing tag reports id 0.
		case R.id.drop_complaint:// 举报
			int commId = 0;// 评论id
			if (v.getTag() != null) {
				commId = Integer.parseInt(((String) v.getTag()));
			}
			JuBaoDialog jubaDialog = new JuBaoDialog(this, commId, 5);
			jubaDialog.show();
			pop.dismiss();
			break;
		// Flips the global barrage setting. The icon is selected when barrages are off, so it is
		// always set to the opposite of isBarrage().
		case R.id.more_barrage:
			// 弹幕 移除弹幕
			if (barrageIv != null) {
				MainActivity.setBarrage(MainActivity.isBarrage() ? false : true);
				barrageIv.setSelected(MainActivity.isBarrage() ? false : true);
				if (MainActivity.isBarrage()) {
					layoutBarrage.setDatas(barrages);
				} else {
					layoutBarrage.removeAllViews();
				}
			}
			if(pop!=null){
				pop.dismiss();
			}
			break;
		// Builds the more menu with the barrage toggle and share, shown 18 dp below the button; it
		// replaces any earlier popup in pop.
		case R.id.normal_more:
			View moreLayout = getLayoutInflater().inflate(R.layout.layout_more,
					null);
			moreLayout.findViewById(R.id.more_barrage).setOnClickListener(this);
			moreLayout.findViewById(R.id.more_share).setOnClickListener(this);
			barrageIv = (ImageView) moreLayout
					.findViewById(R.id.more_barrage_iv);
			barrageIv.setSelected(MainActivity.isBarrage() ? false : true);

			pop = new PopupWindow(moreLayout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.popWindowAnim);
			pop.showAsDropDown(v, 0, ScreenUtils.dip2px(this, 18));

			break;
		// Praise and tread exclude each other locally. For example, praise 10 unselected and tread
		// 3 selected become praise 11 selected and tread 2 unselected. The like request is sent on
		// every click.
		case R.id.pager_list_praise:

			if (praiseIv.isSelected()) {
				praiseIv.setSelected(false);
				praiseNumber.setSelected(false);
				int number = Integer.parseInt(praiseNumber.getText().toString());
				praiseNumber.setText((number - 1) + "");
			} else {
				if (treadIv.isSelected()) {
					treadIv.setSelected(false);
					treadNumber.setSelected(false);
					String numberStr = treadNumber.getText().toString();
					int number = Integer.parseInt(numberStr);
					treadNumber.setText((number - 1) + "");

				}
				praiseIv.setSelected(true);
				praiseNumber.setSelected(true);
				String numberStr = praiseNumber.getText().toString();
				int number = Integer.parseInt(numberStr);
				praiseNumber.setText((number + 1) + "");

			}
			HomeBaseAdapter.like("" + id, "" + type, this);
			break;
		// Mirror of the praise case: selecting tread clears an active praise, and the bad request
		// is sent on every click.
		case R.id.pager_list_tread:

			if (treadIv.isSelected()) {
				treadIv.setSelected(false);
				treadNumber.setSelected(false);
				String numberStr = treadNumber.getText().toString();
				int number = Integer.parseInt(numberStr);
				treadNumber.setText((number - 1) + "");

			} else {
				if (praiseIv.isSelected()) {
					praiseIv.setSelected(false);
					praiseNumber.setSelected(false);

					String numberStr = praiseNumber.getText().toString();
					int number = Integer.parseInt(numberStr);
					praiseNumber.setText((number - 1) + "");
				}
				treadIv.setSelected(true);
				treadNumber.setSelected(true);
				String numberStr = treadNumber.getText().toString();
				int number = Integer.parseInt(numberStr);
				treadNumber.setText((number + 1) + "");
			}
			HomeBaseAdapter.bad("" + id, "" + type, this);
			break;
		// Focuses the comment box and toggles the keyboard without changing the reply target.
		case R.id.pager_list_comment:
			commtent.setFocusable(true);
			commtent.requestFocus();
			imm = (InputMethodManager) (commtent.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			
		}

	}

	/**
	 * Appends a full-width ad view to v and ignores a null v. On failure it removes v's first
	 * child, which is the ad view when v held no other children.
	 */
	public void addAD(final RelativeLayout v) {
		if (v != null) {
			AdSettings.setKey(new String[] { "baidu", "中 国 ", });
			String adPlaceId="YOUR_AD_PLACE_ID";
			adView = new AdView(this, adPlaceId);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			v.addView(adView, rllp);
			adView.setListener(new AdViewListener() {
				
				@Override
				public void onAdSwitch() {
				}
				
				@Override
				public void onAdShow(org.json.JSONObject arg0) {
				}
				
				@Override
				public void onAdReady(AdView arg0) {
				}
				
				@Override
				public void onAdFailed(String arg0) {
					v.removeViewAt(0);
				}
				
				@Override
				public void onAdClick(org.json.JSONObject arg0) {
				}
			});
			
		}
	}

	public void delAd(LinearLayout layoutAd) {
		if (layoutAd.getChildCount() > 0)
			layoutAd.removeAllViews();
	}

	/**
	 * Opened from a push, it hands off to MyReceiver.intoApp. Otherwise, once a vote bar was bound
	 * and the caller supplied a row position, it returns the current counts and the selected flags
	 * so the list can update that row.
	 */
	@Override
	public void finish() {
		boolean isp = getIntent().getBooleanExtra(isPush, false);
		if (isp) {// 推送
			MyReceiver.intoApp(ContentActivity.this);
		} else {
			// The vote bar fields are still null when the detail request failed, so no result is
			// set then; all four counters must hold integer text.
			if (praiseNumber != null && treadNumber != null && location>=0) {//没有回写数据
				Intent data = new Intent();
				int upcount = Integer.parseInt(praiseNumber.getText().toString());
				int downcount = Integer.parseInt(treadNumber.getText().toString());
				int commentcount = Integer.parseInt(commentNumber.getText()
						.toString());
				int sharecount = Integer.parseInt(shareNumber.getText().toString());
				data.putExtra("field_location", location);
				data.putExtra("upcount", upcount);
				data.putExtra("downcount", downcount);
				data.putExtra("commentcount", commentcount);
				data.putExtra("sharecount", sharecount);
				data.putExtra("propIsUp", praiseIv.isSelected());// 顶
				data.putExtra("propIsDown", treadIv.isSelected());// 踩
				data.putExtra("propIsComment", commentIv.isSelected());
				data.putExtra("propIsShare", shareIv.isSelected());// 分享
				ContentActivity.this.setResult(Activity.RESULT_OK, data);
			}
			
		}
		super.finish();
	}

	/**
	 * Views of the most recently bound vote and share bar; setShare overwrites them, and the click
	 * handlers, the share handler and finish() all read them.
	 */
	ImageView praiseIv, treadIv, shareIv, commentIv;
	TextView praiseNumber, treadNumber, shareNumber, commentNumber;
	LinearLayout praise, tread, share, comment;

	/**
	 * Binds a vote/share bar inside shareLayout into the fields above. Each flag is selected only
	 * when the item value is exactly "true", the counters are copied from the item, and the four
	 * buttons get this activity as their click listener.
	 */
	private void setShare(View shareLayout, Map<String, String> item) {
		praiseIv = (ImageView) shareLayout
				.findViewById(R.id.pager_list_praise_iv);
		treadIv = (ImageView) shareLayout.findViewById(R.id.pager_list_tread_iv);
		shareIv = (ImageView) shareLayout.findViewById(R.id.pager_list_share_iv);
		commentIv = (ImageView) shareLayout
				.findViewById(R.id.pager_list_comment_iv);
		praiseNumber = (TextView) shareLayout
				.findViewById(R.id.pager_list_praise_number);
		treadNumber = (TextView) shareLayout
				.findViewById(R.id.pager_list_tread_number);
		shareNumber = (TextView) shareLayout
				.findViewById(R.id.pager_list_share_number);
		commentNumber = (TextView) shareLayout
				.findViewById(R.id.pager_list_comment_number);
		if ("true".equals(item.get("propIsUp"))) {
			praiseIv.setSelected(true);
			praiseNumber.setSelected(true);
		} else {
			praiseIv.setSelected(false);
			praiseNumber.setSelected(false);
		}

		if ("true".equals(item.get("propIsDown"))) {
			treadIv.setSelected(true);
			treadNumber.setSelected(true);
		} else {
			treadIv.setSelected(false);
			treadNumber.setSelected(false);
		}
		if ("true".equals(item.get("propIsComment"))) {
			commentIv.setSelected(true);
			commentNumber.setSelected(true);
		} else {
			commentIv.setSelected(false);
			commentNumber.setSelected(false);
		}
		if ("true".equals(item.get("propIsShare"))) {
			MainActivity.setContentQian(false);
			shareIv.setSelected(true);
			shareNumber.setSelected(true);
		} else {
			shareIv.setSelected(false);
			shareNumber.setSelected(false);
		}
		praiseNumber.setText(item.get("upcount") + "");
		treadNumber.setText(item.get("downcount") + "");
		commentNumber.setText(item.get("commentcount") + "");
		shareNumber.setText(item.get("sharecount") + "");
		contentShareNumber.setText(item.get("sharecount") + "");
		TextView QianIvNumber = (TextView) shareLayout
				.findViewById(R.id.share_content_text);
		QianIvNumber.setText(item.get("sharecount") + "");
		// 设置监听
		praise = (LinearLayout) shareLayout.findViewById(R.id.pager_list_praise);
		praise.setOnClickListener(this);
		tread = (LinearLayout) shareLayout.findViewById(R.id.pager_list_tread);
		tread.setOnClickListener(this);
		share = (LinearLayout) shareLayout.findViewById(R.id.pager_list_share);
		share.setOnClickListener(this);
		comment = (LinearLayout) shareLayout
				.findViewById(R.id.pager_list_comment);
		comment.setOnClickListener(this);
	}

	/**
	 * Reloads only when nothing has been rendered, that is after a failed detail request; a page
	 * that already shows content ignores the refresh.
	 */
	public void onRefresh() {
		if (contentLayout.getChildCount() == 0) {
			hideErrorWebView();
			getData(getIntent());
		}
	}

	public void showErrorWebView() {
		errorWebView.setVisibility(View.VISIBLE);
	}

	public void hideErrorWebView() {
		errorWebView.setVisibility(View.GONE);
	}
	/**
	 * Guards the comment paging so only one page is requested at a time; an empty page clears it
	 * and resume or pause sets it again, so paging can start over.
	 */
	boolean isLoadingCommtent=true;
	@Override
	protected void onResume() {
		super.onResume();
		isLoadingCommtent=true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isLoadingCommtent=true;
	}
	

	/**
	 * Both file-URL access switches exist only on API 16 and above, so older versions keep their
	 * defaults.
	 */
	@SuppressLint("NewApi")
	protected static void setAllowAccessFromFileUrls(
			WebSettings webSettings, boolean allow) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(allow);
			
			webSettings.setAllowUniversalAccessFromFileURLs(allow);
		}
	}
	
	/**
	 * Mixed content mode exists only on API 21 and above; true allows always and false never.
	 */
	@SuppressLint("NewApi")
	protected void setMixedContentAllowed(WebSettings webSettings,
			boolean allow) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(allow ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
					: WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}
	
	/**
	 * Per-WebView third-party cookie control exists only on API 21 and above.
	 */
	@SuppressLint("NewApi")
	private void setThirdPartyCookiesEnabled(WebView web, boolean enable) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptThirdPartyCookies(web, enable);
		}
	}
     
	/**
	 * Loads the next comment page when a drag reaches the bottom of the scroll view. It returns
	 * false so the scroll view still scrolls.
	 */
	private class TouchListenerImpl implements OnTouchListener {// 滚动到底部时加载更多评论

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				int scrollViewMeasuredHeight = mScrollView.getChildAt(0)
						.getMeasuredHeight();
				// The bottom is reached when the scroll offset plus the visible height equals the
				// content height exactly.
				if (scrollY + height == scrollViewMeasuredHeight) {
					if (commentNumber != null&&isLoadingCommtent) {
						try {
							int number = Integer.parseInt(commentNumber.getText()
									.toString());
							// Pages load while the first page is smaller than the total and
							// total/(pid-1) is at least 10. With 25 comments: pid 2 gives 25, pid
							// 3 gives 12, and pid 4 gives 8, which stops paging. Parse errors are
							// swallowed.
							if (CommentDatas.size() < number&&number/(pid-1)>=10) {// 加载更多评论
								Keys.put("id", "" + id);
								Keys.put("type", "" + type);
								Keys.put("pid", "" + pid);
								// pid is advanced before the response arrives; the error listener
								// steps it back so the same page is asked for again.
								pid++;
								isLoadingCommtent=false;// 这一页回来之前不再请求
								GlobApp.getJsonStr(ContentActivity.this,
										commtentRequest);
							}
						} catch (Exception e) {

						}
					}
				}
				break;

			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				break;

			}
			return false;
		}

	}

	/**
	 * Parameter map given to commtentRequest when it is built; the scroll listener fills it before
	 * enqueueing that same request object. Field initialisers run top to bottom, so Keys must stay
	 * declared above commtentRequest.
	 */
	private Map<String, String> Keys = new HashMap<String, String>();
	private final String HTTP_GetCommentList = "http://api.jokes.example/Info/GetCommentList";
	/**
	 * Handles one page of comments: it maps each entry to the keys addCommtentItem reads and
	 * appends the rows. Any parse failure is swallowed, and the finally block still appends
	 * whatever rows were built.
	 */
	private PostStringRequest commtentRequest = new PostStringRequest(
			HTTP_GetCommentList, Keys, new Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					ApiUtils.checkError(HTTP_GetCommentList, arg0);

					List<Map<String, String>> items = new ArrayList<Map<String, String>>();
					try {
						JSONArray list = JSONObject.parseObject(arg0)
								.getJSONArray("List");
						// A non-empty page allows the next request; an empty page stops paging
						// until resume or pause sets the flag again.
						if (list != null && list.size() > 0) {
							isLoadingCommtent=true;
						}else{
							isLoadingCommtent=false;
						}

						for (int i = 0; i < list.size(); i++) {
							JSONObject obj = list.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("Comm_ID", obj.getString("Comm_ID"));
							map.put("Comm_Content", obj.getString("Comm_Content"));
							map.put("Comm_CreateTime", JsonUtils
									.calculateTimeDifference(obj
											.getString("Comm_CreateTime")));
							map.put("Comm_UpCount",
									"" + obj.getIntValue("Comm_UpCount"));
							map.put("propIsUp",
									"" + obj.getBoolean("propIsUp"));
							map.put("propMemberIcon", JsonUtils
									.getUserIconUri(obj
											.getString("propMemberIcon")));
							map.put("propMemberName",
									obj.getString("propMemberName"));

							// A missing or malformed reply object only skips the reply name; the
							// finally block still keeps the comment.
							try {
								JSONObject propReplyCommentObj = list
										.getJSONObject(i).getJSONObject(
												"propReplyComment");
								if (propReplyCommentObj != null) {
									String propMemberNameStr = propReplyCommentObj
											.getString("propMemberName");
									map.put("CommentpropMemberName",
											propMemberNameStr);
								}
							} catch (Exception e) {
								Log.e("e", "e:" + e);
							} finally {
								items.add(map);
							}

						}
					} catch (Exception e) {

					} finally {
						// Rows are appended only when addDatas created the comment container,
						// which needs a non-empty first page.
						if (commemtLayout != null) {
							for (int i = 0; i < items.size(); i++) {
								addCommtentItem(items.get(i));
							}
						}

					}

				}
			}, new Response.ErrorListener() {

				// On failure the same page is requested the next time the view reaches the bottom.
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// 请求失败：下次滑到底部时再请求这一页
					pid--;
					isLoadingCommtent=true;
				}
			});

}
