package com.baidu.mobads;

import android.content.Context;

/**
 * Stand-in for the Baidu ad service SDK: there are no ads here, so there is nothing to set up.
 */
public class BaiduManager {

	public static void init(Context context) {
	}
}
