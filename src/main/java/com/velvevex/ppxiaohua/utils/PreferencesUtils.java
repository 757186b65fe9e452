/*
 * Typed get and put wrappers over one private SharedPreferences file named by PREFERENCE_NAME.
 * Every method reaches the file through getPreferences, which uses the application context in
 * GlobApp when the caller passes null, so all callers share one store. Writes use commit, which
 * saves synchronously and returns whether the save succeeded.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvevex.ppxiaohua.GlobApp;

/**
 * SharedPreferences 读写工具，context 为 null 时使用 GlobApp.context
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "ppxiaohua";

	private static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			context = GlobApp.context;
		}
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// A missing key reads as null.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}
}
