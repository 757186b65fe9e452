/*
 * Two callbacks that set a drawable on an ImageView: one after a load succeeds, one after it
 * fails.
 */
package org.android.loader.display;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public interface Displayer {

	// 加载成功时展示图片
	public void loadCompletedisplay(ImageView imageView, BitmapDrawable bitmapDrawable);

	// 加载失败时展示图片
	public void loadFailDisplay(ImageView imageView, BitmapDrawable bitmapDrawable);
}
