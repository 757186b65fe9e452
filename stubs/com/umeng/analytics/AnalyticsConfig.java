package com.umeng.analytics;

/**
 * Stand-in for the umeng analytics SDK: log encryption setting, unused as nothing is sent here.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
