/*
 * TextView that switches on justified line layout in its constructor where the platform offers it.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView:中文按字间距、其他按词间距拉齐每行(系统支持时)
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// API 35 and up get inter-character justification, API 26 to 34 inter-word, and older
		// versions keep default alignment because setJustificationMode starts at 26.
		if (Build.VERSION.SDK_INT >= 35) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
		} else if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
