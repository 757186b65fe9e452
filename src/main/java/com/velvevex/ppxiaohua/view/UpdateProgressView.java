/*
 * Draws a full-size grey bar and an orange bar over it whose width follows the progress value;
 * each setProgress triggers a redraw.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载更新的进度条:灰色底上按进度(0-100)从左画出橙色部分
 */
public class UpdateProgressView extends View {
	private int mProgress = 0;
	private Paint mBgPaint = new Paint();
	private Paint mFgPaint = new Paint();

	public UpdateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgPaint.setColor(0xFFE1E1E1);
		mFgPaint.setColor(0xFFFF4800);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		// The value is used as given, so keeping it within 0 to 100 is the caller's job;
		// invalidate schedules onDraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
		// Dividing by 100f keeps the fraction: width 300 at progress 37 gives 111 px.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mFgPaint);
	}
}
