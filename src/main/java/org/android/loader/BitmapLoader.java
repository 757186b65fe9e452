/*
 * Looks up images that are already in the disk cache of GlobApp's loader, by url, and returns the
 * cached file. A lazily created single instance also holds a bitmap config and timeouts set
 * through setters.
 */
package org.android.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvevex.ppxiaohua.GlobApp;

import java.io.File;

/**
 * 图片缓存查询：应用已下载过的图片都在 GlobApp 的 ImageLoader 磁盘缓存中，这里按 url 取出缓存文件
 */
public class BitmapLoader {
	private static BitmapLoader instance;

	private Bitmap.Config bitmapConfig;
	private int connectTimeout;
	private int readTimeout;

	/**
	 * 缓存由 GlobApp 的 ImageLoader 管理，context 不需保存
	 */
	public BitmapLoader(Context context) {
	}

	/**
	 * The instance is created on the first call using GlobApp.context, and the same one is
	 * returned after that.
	 */
	public static BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader(GlobApp.context);
		}
		return instance;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * 已缓存图片的文件，没有缓存时返回 null
	 */
	public File getCacheFile(String url) {
		File file = GlobApp.getLoader().getDiskCache().get(url);
		// A cache entry whose file has since been removed counts as not cached and gives null.
		if (file != null && file.exists()) {
			return file;
		}
		return null;
	}
}
