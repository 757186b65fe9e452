/*
 * Converts dp to pixels and reads the screen width and height in pixels from the context's display
 * metrics.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
