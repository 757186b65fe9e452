/*
 * Holds shared compile-time constants: the app name, the server host, addresses built on it, a
 * login type code and string keys for login fields.
 */
package com.velvevex.ppxiaohua.bean;

public class Constants {
	public static final String APP_NAME = "PP笑话";
	public static final String UPDATE_URL = "http://api.humorapp.example/update/android/versioninfo.xml";
	/** 主页 */
	public static final String HOME_URL = "http://a.humorapp.example";
	public static final int LOGIN_WX = 1;
	public static final String HOST = "a.humorapp.example";
	/**
	 * Joining two constants gives another compile-time constant, so classes that use it inline the
	 * value and must be recompiled after HOST changes.
	 */
	public static final String BASE_URL = "http://" + HOST;
	
	private static final String HTTP = "http://";
	public static final String LOGIN_UNIONID = "unionid";
	public static final String LOGIN_OPENID = "openid";

	public static final String LOGIN_HEADIMGURL = "headimgurl";

	public static final String LOGIN_NICKNAME = "nickname";
}
