/*
 * Defines five public string constants, each holding a fixed key name.
 */
package com.velvevex.ppxiaohua.data;

public class Config {
	public static final String COOKIEFROMRESPONSE = "cookieFromResponse";
	public static final String SHAREDOMAIN = "sharedomain";
	public static final String IS_CONTENTQIAN = "isContentQian";
	public static final String IS_BARRAGE = "isBarrage";
	public static final String IS_HONGBAO = "isHongbao";
}
