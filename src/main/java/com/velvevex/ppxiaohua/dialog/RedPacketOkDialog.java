/*
 * Non-cancelable dialog that shows the red-packet amount passed to the constructor. Both buttons
 * only dismiss it. dismiss() is overridden so that MainActivity, when it is the context, shows its
 * splash as the dialog closes.
 */
package com.velvevex.ppxiaohua.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;

@SuppressLint("NewApi")
public class RedPacketOkDialog extends Dialog implements View.OnClickListener {
	Context mContext;
	TextView mTextNumber;
	String mNumber;
	LinearLayout layout_one;

	public RedPacketOkDialog(Context context, String number) {
		super(context, R.style.DialogNoBg);
		this.mContext = context;
		this.mNumber = number;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_redpacket_ok);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.setCancelable(false);
		this.findViewById(R.id.redpacket_close).setOnClickListener(this);
		this.findViewById(R.id.redpacket_share_ok).setOnClickListener(this);
		mTextNumber = (TextView) findViewById(R.id.hongbao_get_money);
		// String concatenation turns a null amount into the text "null" instead of throwing.
		mTextNumber.setText("" + mNumber);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redpacket_close:

			break;
		case R.id.redpacket_share_ok:
			
			break;
		default:
			break;
		}
		// Goes through the overridden dismiss(), so the splash appears whichever button is
		// pressed.
		this.dismiss();
	}
	@Override
	public void dismiss() {
		// The splash call is placed in dismiss() so that code closing the dialog directly triggers
		// it too; a context that is not a MainActivity just closes.
		if(mContext!=null&&mContext instanceof MainActivity){
			((MainActivity)mContext).showSplash();
		}
		super.dismiss();
	}
}
