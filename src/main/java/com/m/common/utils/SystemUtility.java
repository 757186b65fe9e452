/*
 * Returns the absolute path of the primary external storage directory.
 */
package com.m.common.utils;

import android.os.Environment;

public class SystemUtility {

	/**
	 * SD卡根目录
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
