/*
 * Non-cancelable phone login dialog. The sign-in button checks the number's length and the
 * password's minimum length, then builds a login URI with LoginUtils. That URI goes to the Handler
 * passed into the constructor, tagged LoginDialog.MSG_AUTH_COMPLETE_PHONE, and the dialog closes.
 * The other buttons open the forgot-password or register screens, or close the dialog.
 */
package com.velvevex.ppxiaohua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.act.ForgetActivity;
import com.velvevex.ppxiaohua.act.RegisterActivity;
import com.velvevex.ppxiaohua.utils.LoginUtils;

public class PhoneDialog extends Dialog implements View.OnClickListener {

	Context context;
	private Handler handler;
	private Request<String> request;

	public PhoneDialog(Context context, Handler handler) {
		super(context, R.style.DialogRoundBg);
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.setCancelable(false);
		this.findViewById(R.id.phone_close).setOnClickListener(this);
		this.findViewById(R.id.phone_forget).setOnClickListener(this);
		this.findViewById(R.id.phone_register).setOnClickListener(this);
		this.findViewById(R.id.phone_into).setOnClickListener(this);
		mNumber = (EditText) this.findViewById(R.id.phone_number);
		mPassword = (EditText) this.findViewById(R.id.phone_password);
	}

	EditText mNumber;
	EditText mPassword;

	@Override
	public void onClick(View v) {
		// Each case that breaks reaches dismiss() at the end. The forget case and both failed
		// checks return instead, so the dialog stays open.
		switch (v.getId()) {
			case R.id.phone_close:
				// Closing the dialog shows MainActivity again only while its red-packet mode is on
				// and the dialog was built with a MainActivity context.
				if (MainActivity.isHongbao() && context instanceof MainActivity) {
					((MainActivity) context).show();
				}
				break;
			case R.id.phone_forget:
				ForgetActivity.startForgetActivity(this.getContext());
				return;
			case R.id.phone_register:
				RegisterActivity.startRegisterActivity(context);
				break;
			case R.id.phone_into:
				String phone = mNumber.getText().toString();
				String password = mPassword.getText().toString();
				// Only the character count is checked. For example, a 10-character entry shows the
				// toast and keeps the dialog open for correction.
				if (phone.length() != 11) {
					Toast.makeText(this.getContext(), "您输入的号码有误", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any password of 6 or more characters passes, for example "abcdef".
				if (password.length() < 6) {
					Toast.makeText(this.getContext(), "您输入密码有误", Toast.LENGTH_SHORT).show();
					return;
				}
				String loginUri = LoginUtils.phoneLogin(phone, password);
				// the owner of the handler performs the login request
				Message msg = Message.obtain();
				msg.obj = loginUri;
				msg.what = LoginDialog.MSG_AUTH_COMPLETE_PHONE;
				handler.sendMessage(msg);
				break;
			default:
				break;

		}
		dismiss();
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(PhoneDialog.this.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
		}
	};
}
