/*
 * Deletes the files inside the app's internal cache directory by walking it recursively.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// Subdirectories are emptied but not removed themselves, and the results of
					// delete are ignored.
					deleteFilesByDirectory(item);
				} else {
					item.delete();
				}
			}
		}
	}
}
