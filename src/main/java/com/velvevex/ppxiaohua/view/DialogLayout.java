/*
 * Forces its measured width to the screen width minus 80 dp, but never below 290 dp. The height
 * spec from the parent passes through unchanged.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvevex.ppxiaohua.utils.ScreenUtils;

public class DialogLayout extends LinearLayout{

	public DialogLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int margins = ScreenUtils.dip2px(getContext(), 80);
		// Example: on a screen 360 dp wide, 360 - 80 = 280 dp is below 290, so the width is fixed
		// at 290 dp. On a screen 411 dp wide it becomes 331 dp. The parent's width spec is ignored
		// in both cases.
		if((ScreenUtils.getScreenWidth(getContext()) - margins) < ScreenUtils.dip2px(getContext(), 290)) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dip2px(getContext(), 290), MeasureSpec.EXACTLY);
		} else {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()) - margins, MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
