/*
 * A password-reset screen where the user enters a phone number, a verification code and a new
 * password twice. The code button sends a Volley request through GlobApp.getJsonStr. When
 * LoginUtils.jsonStatus accepts the reply, a 60-second MyCount relabels the button every second
 * and restores the original label at the end. The button label also serves as the countdown state:
 * a new code is requested only while the text equals "获取验证码". The confirm button checks the fields
 * in a fixed order and then sends the reset request; an accepted reply closes the screen, and
 * onDestroy cancels any running countdown.
 */
package com.velvevex.ppxiaohua.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.LoginUtils;

/**
 * 忘记密码界面
 */

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    EditText numberEd;
    EditText yzEd;
    EditText passwordEd;
    EditText passwordOkEd;
    TextView Title;
    TextView Cancel;
    TextView yzm;

    // 点击确定返回的的数据
    private Response.Listener<String> sureListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // The screen closes only when LoginUtils.jsonStatus accepts the reply; otherwise it
            // stays open with the fields filled in, so the user can correct them.
            ApiUtils.checkError("注册", response);
            if (LoginUtils.jsonStatus(response, ForgetActivity.this)) {
                finish();
            }
        }
    };

    private Response.Listener<String> yzListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // The countdown starts only after the server accepts the code request, so a rejected
            // request leaves the button free to try again.
            ApiUtils.checkError("验证码", response);
            if (LoginUtils.jsonStatus(response, ForgetActivity.this)) {
                // 60000 ms total with 1000 ms ticks. The timer is kept in mc so onDestroy can
                // cancel it.
                mc = new MyCount(60000, 1000);
                mc.start();
            }
        }
    };

    /**
     * Both requests share this listener, so any Volley failure shows the same toast. The button
     * label is not changed, so another code can be requested at once.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(ForgetActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Launches the screen from any Context with no extras.
     */
    public static void startForgetActivity(Context context) {
        Intent intent = new Intent(context, ForgetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_forget);
        setNavigationBarColor(this);
        findId();
    }


    private void findId() {
        Title = (TextView) findViewById(R.id.normal_title);
        Cancel = (TextView) findViewById(R.id.normal_cancel_text);
        Title.setText("忘记密码");
        Cancel.setText("返回");
        numberEd = (EditText) findViewById(R.id.forget_number);
        yzEd = (EditText) findViewById(R.id.forget_yz);
        passwordEd = (EditText) findViewById(R.id.forget_password);
        passwordOkEd = (EditText) findViewById(R.id.forget_password_ok);
        findViewById(R.id.forget_sure).setOnClickListener(this);
        findViewById(R.id.normal_cancel).setOnClickListener(this);
        yzm = (TextView) findViewById(R.id.forget_get_yz);
        yzm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, including the cancel and code buttons, which
        // use only the phone number or nothing.
        String phoneNumber = numberEd.getText().toString();
        String password = passwordEd.getText().toString();
        String passwordOk = passwordOkEd.getText().toString();
        String yz = yzEd.getText().toString();
        switch (v.getId()) {
            case R.id.forget_sure:
                //根据不同的条件给出不同的Toast信息
                if (phoneNumber.length() != 11) {
                    Toast.makeText(this, "您输入的号码有误", Toast.LENGTH_SHORT).show();
                    break;
                } else if (password.length() < 6 || password.length() > 10) {
                    Toast.makeText(this, "您输入密码有误", Toast.LENGTH_SHORT).show();
                    break;
                } else if (!password.equals(passwordOk)) {
                    Toast.makeText(this, "您输入密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                } else if (yz.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }

                // passwordOk is sent here; at this point it is known to equal password.
                String forgetStr = LoginUtils.loginForgetPassword(phoneNumber, passwordOk, yz);
                Request<String> forgetRequest = new StringRequest(forgetStr, sureListener, errorListener);
                GlobApp.getJsonStr(this, forgetRequest);
                break;
            case R.id.normal_cancel:
                finish();
                break;
            case R.id.forget_get_yz:
                if (phoneNumber.length() != 11) {
                    Toast.makeText(this, "您输入的号码有误", Toast.LENGTH_SHORT).show();
                } else {
                    // While the countdown runs, the label reads "已发送(n)", so taps are ignored with
                    // no message until onFinish restores the label.
                    if ("获取验证码".equals(yzm.getText().toString())) {
                        String validCodeUrl = LoginUtils.loginSendValidCode(phoneNumber, 2);
                        Request<String> validCodeRequest = new StringRequest(validCodeUrl, yzListener, errorListener);
                        GlobApp.getJsonStr(this, validCodeRequest);

                    }

                }
                break;
        }
    }

    /**
     * Stays null until a code request is accepted; each accepted request replaces it with a new
     * timer.
     */
    MyCount mc;// 倒计时，离开页面时取消

    @Override
    protected void onDestroy() {
        // The null check covers leaving the screen without ever getting a code. Cancelling keeps
        // the timer from setting text on a destroyed view.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restoring the exact label text is what lets onClick send a new code request.
            yzm.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59400 ms left shows "已发送(59)".
            yzm.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
