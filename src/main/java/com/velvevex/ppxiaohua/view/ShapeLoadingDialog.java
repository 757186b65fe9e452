/*
 * Untitled dialog built from layout_shape_loading_dialog, with a text line that setLoadingText
 * changes; touches outside it do not close it.
 */
package com.velvevex.ppxiaohua.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.velvevex.ppxiaohua.R;

/**
 * 加载中的对话框:转圈和一行提示文字,点外面不消失
 */
public class ShapeLoadingDialog extends Dialog {
	private TextView mLoadingText;

	public ShapeLoadingDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_shape_loading_dialog);
		setCanceledOnTouchOutside(false);
		// Looked up once here; setLoadingText relies on the layout containing this id.
		mLoadingText = (TextView) findViewById(R.id.shape_loading_text);
	}

	public void setLoadingText(String text) {
		mLoadingText.setText(text);
	}
}
