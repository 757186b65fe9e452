/*
 * Static lookups through the Android framework: the WebView default User-Agent, the package
 * version name, a manifest meta-data channel value and the telephony device id. Each wraps its
 * framework call and returns a fallback, "" or null, where its catch block applies.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * 应用信息：UA、版本名、渠道、设备号
 */
public class AppHelper {

	/**
	 * WebView 默认的 User-Agent，网络请求和 WebView 共用
	 */
	public static String getUA(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	public static String getVersionName(Context context) {
		try {
			// Looks up this app's own package; the empty-string fallback below is reached only if
			// that lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 渠道号，取 AndroidManifest 中 meta-data UMENG_CHANNEL 的值
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// getString gives null when the key is absent; "" is returned only when the package
			// lookup throws.
			return info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 设备号，取不到或没有权限时返回 null
	 */
	public static String getDeviceIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Needs the phone-state permission; without it the SecurityException is caught and
			// null is returned.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
