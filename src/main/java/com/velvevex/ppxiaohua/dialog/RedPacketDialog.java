/*
 * Red-packet prompt shown over MainActivity. onCreate sets the static MainActivity.isChaiHongbao
 * flag and hides the activity. Either button dismisses the dialog: close shows the activity again
 * and clears the flag, while share goes through the HongBaoListener.
 */
package com.velvevex.ppxiaohua.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;

@SuppressLint("NewApi")
public class RedPacketDialog extends Dialog implements View.OnClickListener {

	Context context;
	MainActivity.HongBaoListener hongbao;

	public RedPacketDialog(Context context, MainActivity.HongBaoListener hongbao) {
		super(context, R.style.DialogNoBg);
		this.context = context;
		this.hongbao = hongbao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_redpacket);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.setCancelable(false);
		this.findViewById(R.id.redpacket_close).setOnClickListener(this);
		this.findViewById(R.id.redpacket_share).setOnClickListener(this);
		// The cast on the next line needs a MainActivity context; any other Context fails with
		// ClassCastException during onCreate.
		MainActivity.isChaiHongbao = true;
		((MainActivity) context).hide();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.redpacket_close:
				((MainActivity) context).show();
				MainActivity.isChaiHongbao = false;
				break;
			case R.id.redpacket_share:
				// A logged-in user goes straight to sharing; anyone else is sent to login first.
				if (MainActivity.isDenru()) {
					hongbao.showShare();
				} else {
					hongbao.showLogin();
				}
				break;
			default:
				break;
		}
		this.dismiss();
	}

}
