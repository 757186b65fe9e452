/*
 * WebView that asks for as much height as its content needs, so an enclosing ScrollView does all
 * the scrolling.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * 详情页文章正文的WebView。它放在ScrollView里,按内容撑开全部高度,由外面的ScrollView滚动
 */
public class ContentWebView extends WebView {

	public ContentWebView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 lets the content height win; the shift keeps the
		// size within the bits a MeasureSpec holds beside its two mode bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
