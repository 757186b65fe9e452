/*
 * Draws a circle that follows the view's selected state: a filled disk in one color when selected,
 * otherwise a thin ring in another color. Both paints are set up once in the constructor, and
 * onDraw only chooses between them.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.ScreenUtils;

public class JubaoCircle extends View {

	private Paint				mBorderPaint	= new Paint();
	private Paint				mBitmapPaint	= new Paint();
	/**
	 * Field initializers run after the super constructor, so getResources and getContext already
	 * work here.
	 */
	private int					mBorderColor	= getResources().getColor(R.color.jubao_ic);
	private int					mBorderColorNormal	= getResources().getColor(R.color.jubao_text);
	// 边框宽度
	private float				mBorderWidth	= ScreenUtils.dip2px(getContext(), 2);
	
	public JubaoCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 边框画笔设置
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(mBorderColorNormal);
		mBorderPaint.setAlpha(255);
		
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setColor(mBorderColor);
		mBitmapPaint.setAlpha(255);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Radii come from the width only; the height only sets the center. The ring radius is
		// reduced by half the stroke because a stroke is centered on its path. With width 40 px
		// and stroke 4 px, the radius is 18 px and the outer edge lands at 20 px, the view's edge.
		if(isSelected()) {
			// 画实心圆
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mBitmapPaint);
			
		} else {
			// 画边框圆圈
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - mBorderWidth) / 2, mBorderPaint);
			
		}
		
	}
}
