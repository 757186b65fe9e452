/*
 * RelativeLayout that only holds a GifView reference for callers. The constructor never sets it,
 * so it stays null until setGifView is called.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velvevex.ppxiaohua.view.gif.GifView;

public class PlayLayout extends RelativeLayout {
	
	GifView gifView;

	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView getGifView() {
		return gifView;
	}

	public void setGifView(GifView gifView) {
		this.gifView = gifView;
	}
}
