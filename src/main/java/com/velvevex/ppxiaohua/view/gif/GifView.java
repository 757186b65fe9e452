/*
 * ImageView that can replace its picture with an animated GIF from the image loader's disk cache.
 * playGif stops any current playback, keeps the shown drawable as the cover and starts a
 * GifDecoder that reports through parseOk. parseOk moves to the main thread, ignores stale
 * results, seeks to the frame for mTime and starts mNext, which reposts itself with each frame's
 * delay. showCover ends playback and restores the cover, and detaching from the window calls it.
 */
package com.velvevex.ppxiaohua.view.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velvevex.ppxiaohua.GlobApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 描述:可播放Gif的ImageView。平时显示封面图,playGif从图片缓存里取出已下载的Gif文件,
 * 解码后按每帧自己的间隔循环播放,showCover停止播放并恢复封面
 */
public class GifView extends ImageView implements GifAction {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private GifDecoder mDecoder;
	/**第一帧和当前要显示的帧**/
	private GifFrame mFrame, mCurrent;
	/**播放前显示的封面**/
	private Drawable mCover;
	private boolean isPlay = false;
	/**开始播放的位置(毫秒)**/
	private long mTime = 0;

	public GifView(Context context) {
		super(context);
	}

	/**
	 * Gif文件不在缓存里时的回调
	 */
	public interface NoFileLinstener {
		void callBack();
	}

	public boolean isPlay() {
		return isPlay;
	}

	/**
	 * 播放url对应的Gif;文件还没有下载时回调linstener
	 */
	public void playGif(String url, NoFileLinstener linstener) {
		File file = GlobApp.getLoader().getDiskCache().get(url);
		try {
			if (file == null || !file.exists()) {
				throw new FileNotFoundException(url);
			}
			showCover();
			// Read after showCover, so it is the restored cover and not a frame of an earlier GIF.
			mCover = getDrawable();
			isPlay = true;
			mDecoder = new GifDecoder(new FileInputStream(file), this);
			mDecoder.start();
		} catch (FileNotFoundException e) {
			if (linstener != null) {
				linstener.callBack();
			}
		}
	}

	/**
	 * 解码线程里调用,回到主线程开始播放
	 */
	@Override
	public void parseOk(final boolean isSuccess, int frameCount) {
		// The decoder thread is captured so the main-thread check can tell whether it is still
		// mDecoder.
		final Thread decoder = Thread.currentThread();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 解码期间已停止或换了别的Gif
				if (decoder != mDecoder || !isPlay) {
					return;
				}
				if (!isSuccess) {
					showCover();
					return;
				}
				mFrame = mDecoder.getFrame();
				seek();
				mHandler.post(mNext);
			}
		});
	}

	/**
	 * 显示当前帧,过了它自己的间隔再显示下一帧,末帧之后回到第一帧
	 */
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			GifFrame frame = mCurrent;
			setImageBitmap(frame.image);
			// A GIF with one frame is shown once and never rescheduled.
			if (mFrame.nextFrame != null) {
				mCurrent = frame.nextFrame != null ? frame.nextFrame : mFrame;
				mHandler.postDelayed(this, delay(frame));
			}
		}
	};

	/**间隔为0的帧按浏览器的惯例显示100毫秒**/
	private static int delay(GifFrame frame) {
		return frame.delay > 0 ? frame.delay : 100;
	}

	/**
	 * 按播放位置找到要显示的帧
	 */
	private void seek() {
		long total = 0;
		for (GifFrame f = mFrame; f != null; f = f.nextFrame) {
			total += delay(f);
		}
		// Example: delays 100, 50 and 200 total 350; mTime 520 leaves t 170, which passes the
		// first two frames and lands on the third.
		long t = mTime % total;
		mCurrent = mFrame;
		while (t >= delay(mCurrent)) {
			t -= delay(mCurrent);
			mCurrent = mCurrent.nextFrame;
		}
	}

	/**
	 * 设置播放位置(毫秒),正在播放时立即跳到该位置的帧
	 */
	public void setTime(long time) {
		mTime = time;
		if (isPlay && mFrame != null) {
			// Removing the pending step first keeps two mNext loops from running at once.
			mHandler.removeCallbacks(mNext);
			seek();
			mHandler.post(mNext);
		}
	}

	/**
	 * 停止播放,显示封面
	 */
	public void showCover() {
		if (isPlay) {
			isPlay = false;
			mHandler.removeCallbacks(mNext);
			mDecoder = null;
			mFrame = null;
			mCurrent = null;
			setImageDrawable(mCover);
			mCover = null;
		}
	}

	/**
	 * 页面关闭时停止播放
	 */
	@Override
	protected void onDetachedFromWindow() {
		showCover();
		super.onDetachedFromWindow();
	}

	/**
	 * 回到普通图片:停止播放,保留当前显示的这一帧
	 */
	public void setImageView() {
		if (isPlay) {
			// The frame now on screen becomes the cover, so showCover leaves it displayed.
			mCover = getDrawable();
			showCover();
		}
	}
}
