package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK: there is nothing to fetch or send here.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
