package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK sign-in/share service: hands out the platform of a name; nothing to
 * start or stop here.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
