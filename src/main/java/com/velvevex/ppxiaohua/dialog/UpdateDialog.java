/*
 * Update prompt dialog with a title, a message and two buttons, and a progress mode that replaces
 * the buttons. The views are looked up in onCreate, which runs on the first show(). Every setter
 * except setTitle and setContent uses those stored views, so it throws NullPointerException if
 * called before the dialog has been shown.
 */
package com.velvevex.ppxiaohua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.view.UpdateProgressView;

public class UpdateDialog extends Dialog {
	private Context context;
	private TextView btLeft, btRight,numberText;

	UpdateProgressView progressView;
	LinearLayout btnLayout,progressLayout;
	
	public UpdateDialog(Context context) {
		super(context,R.style.UpadteDialog);
		this.context = context;
	}

	public UpdateDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_view_update_dialog);
		btLeft = (TextView) findViewById(R.id.dialog_left_bt);
		btRight = (TextView) findViewById(R.id.dialog_right_bt);
		progressView = (UpdateProgressView) findViewById(R.id.update_progress);
		numberText = (TextView) findViewById(R.id.update_progress_number);
		btnLayout = (LinearLayout)findViewById(R.id.update_btn_layout);
		progressLayout = (LinearLayout)findViewById(R.id.update_progress_layout);
	}
	/**
	 * btRight is assigned in onCreate, so call this only after show().
	 */
	public void hideRightButton(){
		btRight.setVisibility(View.GONE);
	}
	@Override
	public void setTitle(CharSequence cs) {
		// Overrides Dialog.setTitle so the text goes into the layout's own title view instead of
		// the window title; the view is looked up again on every call.
		TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvTitle.setText(cs);
	}

	public void setContent(CharSequence cs) {
		TextView tvContent = (TextView) findViewById(R.id.dialog_content);
		tvContent.setText(cs);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		btLeft.setOnClickListener(listener);
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		btRight.setOnClickListener(listener);
	}

	public void setLeftButtonText(CharSequence cs) {
		btLeft.setText(cs);
	}

	public void setRightButtonText(CharSequence cs) {
		btRight.setText(cs);
	}
	public void setProgress(int number){
		// The first call swaps the button row for the progress row; later calls find both
		// visibilities already set and skip the change.
		if(btnLayout.getVisibility()==View.VISIBLE){
			btnLayout.setVisibility(View.GONE);
		}
		if(progressLayout.getVisibility()!=View.VISIBLE){
			progressLayout.setVisibility(View.VISIBLE);
		}
		progressView.setProgress(number);
		numberText.setText(number+"%");
		// move the percentage label along with the progress bar
		int maginLeft = (int) (progressView.getMeasuredWidth()*number/100.0F);
		if(maginLeft>=0){
			LinearLayout.LayoutParams  param = (LinearLayout.LayoutParams) this.numberText.getLayoutParams();
			int margin = ScreenUtils.dip2px(context, 5.0F);
			// Left margin is two 5dp gaps plus the offset, and the bottom margin is one gap. At a
			// density of 2, one gap is 10 px, so 25% of 400 px gives a left margin of 120.
			param.setMargins(margin*2+maginLeft, 0, 0, margin);
			numberText.setLayoutParams(param);
		}
	}
}
