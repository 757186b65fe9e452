package com.velvevex.ppxiaohua.view.gif;

import android.graphics.Bitmap;

/**
 * 描述:Gif图片帧ADT类
 */
public class GifFrame {
	/**当前帧图片**/
	public Bitmap image;
	/**当前帧播放间隔**/
	public int delay;
	/**下一帧**/
	public GifFrame nextFrame = null;
	/**
	 * 构造器,初始化数据
	 * @param bitmap Bitmap 图片
	 * @param frameDelay int 时间
	 */
	public GifFrame(Bitmap bitmap, int frameDelay) {
		image = bitmap;
		delay = frameDelay;
	}
}
