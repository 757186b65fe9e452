/*
 * Sends a ShareContent to one of the ShareSDK platforms: WeChat friends, WeChat Moments, Sina
 * Weibo, QZone or QQ. Each method first fills a missing image_url with a default logo, writing it
 * back into the caller's object. It then maps the fields onto that platform's ShareParams,
 * attaches a listener and calls share. The one-argument versions use the no-op actionListener; the
 * overloads that take a PlatformActionListener are otherwise the same and let the caller see
 * completion, error or cancel.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvevex.ppxiaohua.data.ShareContent;

import java.util.HashMap;

public class ShareUtils {

	/**
	 * 分享微信好友
	 */
	public static void shareWechat(ShareContent shareContent){

		// This assigns to the passed object, so the caller sees the default URL afterwards.
		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		// Types 2 and 4, and any type not listed, give share type 4; only type 3 gives 6.
		switch (shareContent.type){

			case 2:

			case 4:
				shareParams.setShareType(4);
				break;

			case 3:

				shareParams.setShareType(6);
				break;

			default:
				shareParams.setShareType(4);
		}


		shareParams.setTitle(shareContent.title);
		shareParams.setText(shareContent.text);
		shareParams.setUrl(shareContent.url);
		shareParams.setImageUrl(shareContent.image_url);
		platform.setPlatformActionListener(actionListener);
		platform.share(shareParams);

		// These are logged at error level on every call, including the full title, URL and text.
		Log.e("shareWechat","shareWechat");
		Log.e("shareContent.title",""+shareContent.title);
		Log.e("shareContent.url",""+shareContent.url);
		Log.e("shareContent.text",""+shareContent.text);
		Log.e("shareContent.image_url",""+shareContent.image_url);

	}

	/**
	 * 分享微博
	 */
	public static void shareSinaWeibo(ShareContent shareContent){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();


		// Weibo gets no separate title or URL; they are joined into the text with "。". For
		// example, title "abc" and url "u" give "abc。u".
		shareParams.setText(shareContent.title+"。"+shareContent.url);
		shareParams.setImageUrl(shareContent.image_url);

		platform.setPlatformActionListener(actionListener);
		platform.share(shareParams);
	}

	/**
	 * Every callback is empty, so the outcomes of shares made through the one-argument methods are
	 * never observed.
	 */
	public static PlatformActionListener actionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
		}

		@Override
		public void onCancel(Platform platform, int i) {
		}
	};


	/**
	 * 分享朋友圈
	 */
	public static void shareCircle(ShareContent shareContent){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();

		// Moments always uses share type 4, whatever shareContent.type holds.
		shareParams.setShareType(4);
		shareParams.setTitle(shareContent.title);
		shareParams.setText(shareContent.text);
		shareParams.setUrl(shareContent.url);
		shareParams.setImageUrl(shareContent.image_url);
		platform.setPlatformActionListener(actionListener);
		platform.share(shareParams);

	}

	/**
	 * 分享空间
	 */
	public static void shareSpace(ShareContent shareContent){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		QZone.ShareParams shareParams = new QZone.ShareParams();

		shareParams.setTitle(shareContent.title);
		// QZone and QQ take the link through setTitleUrl rather than setUrl.
		shareParams.setTitleUrl(shareContent.url);
		shareParams.setText(shareContent.text);
		shareParams.setImageUrl(shareContent.image_url);
		platform.setPlatformActionListener(actionListener);
		platform.share(shareParams);

	}

	/**
	 * 分享QQ
	 */
	public static void shareQQ(ShareContent shareContent){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		QQ.ShareParams shareParams = new QQ.ShareParams();

		shareParams.setTitle(shareContent.title);
		shareParams.setTitleUrl(shareContent.url);
		shareParams.setText(shareContent.text);
		shareParams.setImageUrl(shareContent.image_url);

		platform.setPlatformActionListener(actionListener);
		platform.share(shareParams);


	}

	/**
	 * 复制
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// content must be non-null because trim is called on it. Leading and trailing whitespace
		// is dropped before copying.
		cmb.setText(content.trim());
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}







	/**
	 * 分享微信好友
	 */
	public static void shareWechat(ShareContent shareContent,PlatformActionListener listener){

		// Same steps as the one-argument shareWechat, including the switch on type and the
		// logging, except that results go to the caller's listener.
		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		switch (shareContent.type){

			case 2:

			case 4:
				shareParams.setShareType(4);
				break;

			case 3:

				shareParams.setShareType(6);
				break;

			default:
				shareParams.setShareType(4);
		}


		shareParams.setTitle(shareContent.title);
		shareParams.setText(shareContent.text);
		shareParams.setUrl(shareContent.url);
		shareParams.setImageUrl(shareContent.image_url);
		// The listener is set before share so that this share's callbacks reach it.
		platform.setPlatformActionListener(listener);
		platform.share(shareParams);

		Log.e("shareWechat","shareWechat");
		Log.e("shareContent.title",""+shareContent.title);
		Log.e("shareContent.url",""+shareContent.url);
		Log.e("shareContent.text",""+shareContent.text);
		Log.e("shareContent.image_url",""+shareContent.image_url);

	}

	/**
	 * 分享微博
	 */
	public static void shareSinaWeibo(ShareContent shareContent,PlatformActionListener listener){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();


		// Builds the same joined title-and-URL text as the one-argument Weibo method.
		shareParams.setText(shareContent.title+"。"+shareContent.url);
		shareParams.setImageUrl(shareContent.image_url);

		platform.setPlatformActionListener(listener);
		platform.share(shareParams);
	}


	/**
	 * 分享朋友圈
	 */
	public static void shareCircle(ShareContent shareContent,PlatformActionListener listener){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}
		// Logged at error level before the platform is fetched.
		Log.e("shareCircle","shareCircle");
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();

		shareParams.setShareType(4);
		shareParams.setTitle(shareContent.title);
		shareParams.setText(shareContent.text);
		shareParams.setUrl(shareContent.url);
		shareParams.setImageUrl(shareContent.image_url);
		platform.setPlatformActionListener(listener);
		platform.share(shareParams);

	}

	/**
	 * 分享空间
	 */
	public static void shareSpace(ShareContent shareContent,PlatformActionListener listener){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		QZone.ShareParams shareParams = new QZone.ShareParams();

		shareParams.setTitle(shareContent.title);
		// As in the one-argument shareSpace, the link goes in as the title URL.
		shareParams.setTitleUrl(shareContent.url);
		shareParams.setText(shareContent.text);
		shareParams.setImageUrl(shareContent.image_url);
		platform.setPlatformActionListener(listener);
		platform.share(shareParams);

	}

	/**
	 * 分享QQ
	 */
	public static void shareQQ(ShareContent shareContent,PlatformActionListener listener){

		if(TextUtils.isEmpty(shareContent.image_url)){
			shareContent.image_url = "http://img.humorapp.example/images/jokeslogo.png";
		}

		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		QQ.ShareParams shareParams = new QQ.ShareParams();

		shareParams.setTitle(shareContent.title);
		shareParams.setTitleUrl(shareContent.url);
		shareParams.setText(shareContent.text);
		shareParams.setImageUrl(shareContent.image_url);

		platform.setPlatformActionListener(listener);
		platform.share(shareParams);


	}
}
