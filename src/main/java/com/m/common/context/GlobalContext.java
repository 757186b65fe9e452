/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until the platform creates it; it then sets up ActivityHelper and a BitmapLoader
 * that caches images under the sdcard app directory.
 */
package com.m.common.context;

import android.app.Application;
import android.os.Handler;

import com.m.common.utils.ActivityHelper;
import com.m.common.utils.SystemUtility;

import java.io.File;

import org.android.loader.BitmapLoader;

/**
 * 应用程序上下文
 */
public class GlobalContext extends Application {

	Handler mHandler = new Handler(){};

	private static GlobalContext _context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		_context = this;
		ActivityHelper.initInstance(this);
		
		// getInstance only works here because _context was assigned above.
		BitmapLoader.newInstanceAndInit(getInstance(), getImagePath());
	}

	public static GlobalContext getInstance() {
		return _context;
	}
	
	public Handler getHandler() {
		return mHandler;
	}
		
	public String getAppPath() {
		return SystemUtility.getSdcardPath() + File.separator + "PPXH"
				+ File.separator;
	}
	
	public String getImagePath() {
		return getAppPath() + "imagecache" + File.separator;
	}
	
}
