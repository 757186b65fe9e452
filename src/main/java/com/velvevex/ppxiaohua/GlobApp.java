/*
 * Keeps process-wide singletons that onCreate builds: a started Volley request queue, a Universal
 * Image Loader with a disk cache in the app cache directory, and four image display presets;
 * static helpers let any code queue string requests or load images into ImageViews. The getters
 * rebuild the loader or presets when they are null. initImageLoader reads the static context, so
 * it needs onCreate to have set that field first. The user-agent string is cached in a static
 * field and also saved to preferences, so a lookup made without a Context can fall back to the
 * saved copy. onCreate also starts JPush with its logging turned off.
 */
package com.velvevex.ppxiaohua;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class GlobApp extends Application {
	/**
	 * Assigned once in onCreate to the application context; initImageLoader and the no-Context
	 * branch of getUa both read it.
	 */
	public static Context context;
	private static RequestQueue mQueue;
	private static ImageLoaderConfiguration config;
	private static ImageLoader loader;
	private static DisplayImageOptions options;
	private static DisplayImageOptions optionBigs,optionBigSmalls,optionAd;
	public static IWXAPI api;
	private static final String Key_UA = "keyua";
	private static String ua;
	/**
	 * Recomputes the UA through AppHelper and saves it only when it is non-empty, so an empty
	 * result never overwrites a value stored earlier.
	 */
	public static void setUa(Context con)
	{
		ua = AppHelper.getUA(con);
		Log.i("ua", ""+ua);
		if(ua != null && ua.length() >0)
		{
			PreferencesUtils.putString(con, Key_UA, ua);
		}
	}
	/**
	 * Returns the cached UA when it is non-empty; otherwise it recomputes from the given Context,
	 * or with a null Context reads the saved copy through the static context, and the result may
	 * still be null or empty.
	 */
	public static String getUa(Context con)
	{
		if(ua == null || ua.length() == 0)
		{
			if(con != null)
			{
				setUa(con);
			}
			else 
			{
				ua = PreferencesUtils.getString(context, Key_UA);
			}
		}
		return ua;
	}
	public static RequestQueue getmQueue() {
		return mQueue;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// context must be assigned before initImageLoader, because the loader configuration and
		// its cache directory are built from it.
		mQueue = getHttpQueue(getApplicationContext());
		mQueue.start();
		initImageLoader();
		JPushInterface.setDebugMode(false); 	//关闭日志
	    JPushInterface.init(this);     		// 初始化 JPush
	}
	
	private static void initImageLoader()
	{
		// Priority NORM_PRIORITY - 2 is 5 - 2 = 3, below UI work; memory keeps one decoded size
		// per image; files get MD5 names; 100*1024*1024 asks for 104,857,600 bytes and 300 files;
		// LIFO loads the most recently requested image first.
		config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2) 
		.denyCacheImageMultipleSizesInMemory() 
		.discCache(new UnlimitedDiscCache(context.getCacheDir())) 
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(100*1024*1024) 
		.diskCacheFileCount(300)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
		loader = ImageLoader.getInstance();
		initOptions();
		
	}
	
	/**
	 * All four presets cache in memory and on disk, honour EXIF rotation and decode as RGB_565 (2
	 * bytes per pixel). options and optionBigs show a small or big placeholder while loading, for
	 * an empty uri and on failure; the other two show none. EXACTLY scales to the target view,
	 * NONE_SAFE keeps the full size unless it is too large to display.
	 */
	private static void initOptions()
	{
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_ic)	 //图片正在下载时显示
		.showImageForEmptyUri(R.drawable.normal_ic)		//uri为空或者空字符串时显示
		.showImageOnFail(R.drawable.normal_ic)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		optionBigs = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_big_ic)	 //图片正在下载时显示
		.showImageForEmptyUri(R.drawable.normal_big_ic)		//uri为空或者空字符串时显示
		.showImageOnFail(R.drawable.normal_big_ic)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		optionBigSmalls = new DisplayImageOptions.Builder() 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.NONE_SAFE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		optionAd = new DisplayImageOptions.Builder() 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
	}
	
	private static RequestQueue getHttpQueue(Context context){
		return Volley.newRequestQueue(context);
	}
	
	/**
	 * Adds the request to the shared queue, first creating and starting a queue from the given
	 * Context if none exists; with no queue and a null Context the request is not added.
	 */
	public static void getJsonStr(Context context,Request<String> request)
	{
		if(mQueue == null)
		{
			if(context !=null)
			{
				mQueue = getHttpQueue(context);
				mQueue.start();
			}
			else 
				return ;
		}
		mQueue.add(request);
	}
	
	/**
	 * Lazily rebuilds the configuration from the static context when onCreate has not set the
	 * loader.
	 */
	public static ImageLoader getLoader()
	{
		if(loader != null)
			return loader;
		else 
		{
			initImageLoader();
			loader = ImageLoader.getInstance();
			return loader;
		}
	}
	
	/**
	 * Each preset getter reruns initOptions, which rebuilds all four presets rather than only the
	 * one that was asked for.
	 */
	public static DisplayImageOptions getOptions()
	{
		if(options != null)
			return options;
		else 
		{
			initOptions();
			return options;
		}
	}
	
	public static DisplayImageOptions getAdOptions()
	{
		if(optionAd != null)
			return optionAd;
		else 
		{
			initOptions();
			return optionAd;
		}
	}
	
	public static DisplayImageOptions getBigOptions()
	{
		if(optionBigs != null)
			return optionBigs;
		else 
		{
			initOptions();
			return optionBigs;
		}
	}
	
	public static DisplayImageOptions getBigSmallOptions()
	{
		if(optionBigSmalls != null)
			return optionBigSmalls;
		else 
		{
			initOptions();
			return optionBigSmalls;
		}
	}
	
	/**
	 * Both setAdImageView overloads apply the default placeholder preset; only setImageViewAd uses
	 * optionAd.
	 */
	public static void setAdImageView(String uriStr,ImageView imageView)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getOptions());
	}
	
	public static void setAdImageView(String uriStr,ImageView imageView,ImageLoadingListener listener)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getOptions(),listener);
	}
	
	/**
	 * A null ImageView is skipped; a null or empty uri shows the small placeholder through the
	 * preset.
	 */
	public static void setImageView(String uriStr,ImageView imageView)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getOptions());
	}
	
	public static void setImageView(String uriStr,ImageView imageView,ImageLoadingListener listener)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getOptions(),listener);
	}
	
	/**
	 * This overload also skips a null uri, so the view keeps its current image instead of the big
	 * placeholder; the listener overload passes a null uri on to the loader.
	 */
	public static void setImageViewBig(String uriStr,ImageView imageView)
	{
		if(imageView != null && uriStr != null)
			getLoader().displayImage(uriStr, imageView, getBigOptions());
	}
	
	public static void setImageViewBig(String uriStr,ImageView imageView,ImageLoadingListener listener)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getBigOptions(),listener);
	}
	
	
	/**
	 * No placeholders here, so the view keeps its old content until the full-size image arrives.
	 */
	public static void setImageViewBigSmall(String uriStr,ImageView imageView)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getBigSmallOptions());
	}
	
	public static void setImageViewBigSmall(String uriStr,ImageView imageView,ImageLoadingListener listener)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getBigSmallOptions(),listener);
	}
	
	public static void setImageViewAd(String uriStr,ImageView imageView)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getAdOptions());
	}
	
	public static void setImageViewAd(String uriStr,ImageView imageView,ImageLoadingListener listener)
	{
		if(imageView != null)
			getLoader().displayImage(uriStr, imageView, getAdOptions(),listener);
	}
}
