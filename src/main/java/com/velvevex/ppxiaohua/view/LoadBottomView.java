/*
 * Loading footer built on a TextView. While animating, it replaces its text with three dots that
 * light up in turn from left to right. startAnimLoading sets isAnim and launches an AnimThread,
 * which raises animProgress from 0 to 400 and asks for redraws. onDraw maps that progress to each
 * dot's alpha and radius. stopAnimLoading clears the flag, which ends the thread and brings back
 * the normal text on the next draw.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadBottomView extends TextView {

	Paint mPaint1;
	Paint mPaint2;
	Paint mPaint3;

	/**
	 * Shared starting color for all three dot paints; afterwards only their alpha changes.
	 */
	int color = 0xffdadada;
	private int height, width;
	/**
	 * Sleep in milliseconds between progress steps.
	 */
	int time = 2;

	/**
	 * Ranges from 0 to 400. It is written by the AnimThread and read in onDraw, and each 100 units
	 * is one phase.
	 */
	int animProgress = 0;

	boolean isAnim;
	// 当前的动画线程，旧线程醒来后见到不是自己就退出
	AnimThread animThread;

	// 小圆点的半径
	private int circleR;

	int colors;

	public LoadBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public LoadBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LoadBottomView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		mPaint1 = new Paint();
		mPaint1.setColor(color);
		mPaint1.setAntiAlias(true);
		mPaint1.setAlpha(255);

		mPaint2 = new Paint();
		mPaint2.setColor(color);
		mPaint2.setAntiAlias(true);
		mPaint2.setAlpha(255);

		mPaint3 = new Paint();
		mPaint3.setColor(color);
		mPaint3.setAntiAlias(true);
		mPaint3.setAlpha(255);

		// Base dot radius. The dots sit 4 radii apart, so with 6 px they are at centerX - 24,
		// centerX and centerX + 24.
		circleR = dip2px(context, 3);

		isAnim = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// width and height are set in onMeasure, so before the first measure both are 0.
		int centerX = width / 2;

		if (isAnim) {
			// p runs from 0 to 4, and each branch handles one unit. In the first, dot one fades in
			// and grows: at progress 50, p = 0.5 gives alpha 127 and radius 1.25 circleR.
			float p = animProgress / 100f;
			if (p <= 1) {
				int alpha = (int) (p * 255);
				mPaint1.setAlpha(alpha);
				float radius = circleR + (circleR * p) / 2;

				canvas.drawCircle(centerX - 4 * circleR, height / 2, radius, mPaint1);
			} else if (p <= 2) { // 一开始第一个消失  第二个出现
				// Subtracting the whole part reuses the 0..1 range for the cross-fade. At progress
				// 150, p = 0.5, so dots one and two are both at alpha 127 and radius 1.25 circleR.
				p = p - 1;
				mPaint1.setAlpha((int) ((1 - p) * 255));
				float radius1 = circleR + (circleR * (1 - p)) / 2;
				canvas.drawCircle(centerX - 4 * circleR, height / 2, radius1, mPaint1);

				mPaint2.setAlpha((int) (p * 255));
				float radius2 = circleR + (circleR * p) / 2;
				canvas.drawCircle(centerX, height / 2, radius2, mPaint2);
			} else if (p <= 3) {
				p = p - 2;
				mPaint2.setAlpha((int) ((1 - p) * 255));
				float radius1 = circleR + (circleR * (1 - p)) / 2;
				canvas.drawCircle(centerX, height / 2, radius1, mPaint2);

				mPaint3.setAlpha((int) (p * 255));
				float radius2 = circleR + (circleR * p) / 2;
				canvas.drawCircle(centerX + 4 * circleR, height / 2, radius2, mPaint3);
			} else {
				// In the last phase only dot three fades out. At progress 400 it is at alpha 0, so
				// nothing shows before the thread wraps back to 0.
				p = p - 3;
				mPaint3.setAlpha((int) ((1 - p) * 255));
				float radius1 = circleR + (circleR * (1 - p)) / 2;
				canvas.drawCircle(centerX + 4 * circleR, height / 2, radius1, mPaint3);
			}

		} else {
			// Only the idle state draws the TextView's own content; while animating, the text is
			// hidden.
			super.onDraw(canvas);
		}
	}

	public void isOk() {
		stopAnimLoading();
	}

	public void isUp() {
		startAnimLoading();
	}

	public void startAnimLoading() {
		// The guard keeps a second AnimThread from starting while one runs; a stopped one still
		// asleep ends when it wakes.
		if (!isAnim) {
			isAnim = true;
			animProgress = 0;
			animThread = new AnimThread();
			animThread.start();
		}
	}

	public void stopAnimLoading() {
		// Clearing isAnim lets the running thread leave its loop after its current sleep.
		// invalidate redraws at once, showing the text again.
		isAnim = false;
		animProgress = 0;
		invalidate();
	}

	class AnimThread extends Thread {
		@Override
		public void run() {
			super.run();
			// One step per 2 ms sleep, so a full 400-step cycle takes at least 0.8 s. The thread
			// ends once isAnim is cleared or a newer thread has started.
			while (isAnim && animThread == this) {
				try {
					sleep(time);
					animProgress++;
					// The wrap happens after 400, so values 0 through 400 are drawn, covering all
					// four phases.
					if (animProgress > 400) animProgress = 0;
					postInvalidate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
		// 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5F);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 5 px gives 3.33 + 0.5, which truncates to 3 dp.
		return (int) (pxValue / scale + 0.5F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The parent's constraints are overridden: the height is always 40 dp and the width is the
		// full display width, whatever the layout params ask for.
		height = dip2px(getContext(), 40);
		width = getWindowWidth();
		setMeasuredDimension(width, height);
	}

	@Override
	public void layout(int l, int t, int r, int b) {

		super.layout(l, t, r, b);
		invalidate();
	}

	public int getWindowWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels becomes the view's width and sets centerX for the dots.
		int width = wm.getDefaultDisplay().getWidth();

		return width;
	}
}
