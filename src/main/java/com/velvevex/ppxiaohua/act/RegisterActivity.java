/*
 * Collects a phone number, password, user name and SMS code, requests the code and submits the
 * registration as Volley string requests handed to GlobApp.getJsonStr. Tapping the code button
 * sends a request whose success starts a 60-second MyCount countdown, which relabels the button
 * and blocks resends until it ends. Tapping confirm validates the fields in a fixed order and
 * sends the registration, whose success finishes the activity. Both requests share errorListener,
 * and finish always reports RESULT_OK to the caller that used startRegisterActivity.
 */
package com.velvevex.ppxiaohua.act;

import android.app.Activity;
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
 * 注册Activity
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code passed by startRegisterActivity so a caller can match this screen's result in
     * its onActivityResult.
     */
    public static final int requestCode = 0x78;
    TextView Cancel, Title, yzm;
    EditText nameEd, passwordEd, passwordOkEd, numberEd, yzEd;

    public static void startRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // Only an Activity can start another for a result, so with any other Context nothing is
        // launched.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void finish() {
        // Set on every exit, including the back link, so the caller gets RESULT_OK whether or not
        // registration happened.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_register);
        setNavigationBarColor(this);
        findId();
    }

    private void findId() {
        Title = (TextView) findViewById(R.id.normal_title);
        Cancel = (TextView) findViewById(R.id.normal_cancel_text);
        Title.setText("注册");
        Cancel.setText("返回");
        findViewById(R.id.register_ok).setOnClickListener(this);
        yzm = (TextView) findViewById(R.id.register_get_yz);
        yzm.setOnClickListener(this);
        numberEd = (EditText) findViewById(R.id.register_number);
        passwordEd = (EditText) findViewById(R.id.register_password);
        passwordOkEd = (EditText) findViewById(R.id.register_password_ok);
        yzEd = (EditText) findViewById(R.id.register_yz);
        nameEd = (EditText) findViewById(R.id.regsiter_name);
        findViewById(R.id.normal_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = numberEd.getText().toString();
        switch (v.getId()) {
            case R.id.register_get_yz:
                // Only the length is tested: any 11 characters pass, and a shorter or longer entry
                // shows the error toast.
                if (phoneNumber.length() == 11) {
                    // Matches the label MyCount.onFinish restores, so while the countdown shows
                    // 已发送(n) a tap sends nothing.
                    if ("获取验证码".equals(yzm.getText().toString())) {
                        String ValidCodeUrl = LoginUtils.loginSendValidCode(phoneNumber, 1);
                        Request<String> ValidCodeRequest = new StringRequest(ValidCodeUrl, yzListener, errorListener);
                        GlobApp.getJsonStr(this, ValidCodeRequest);
                    }
                } else {
                    Toast.makeText(this, "您输入的号码有误", Toast.LENGTH_SHORT).show();
                }


                break;


            case R.id.register_ok:
                String password = passwordEd.getText().toString();
                String passwordOk = passwordOkEd.getText().toString();
                String userName = nameEd.getText().toString();
                String yz = yzEd.getText().toString();
                // Checks run in this order and only the first failing one shows a toast; the
                // password must be 6 to 10 characters inclusive, so 5 or 11 characters are
                // rejected.
                if (phoneNumber.length() != 11) {
                    Toast.makeText(this, "您输入的号码有误", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 10) {
                    Toast.makeText(this, "您输入密码有误", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(passwordOk)) {
                    Toast.makeText(this, "您输入密码不一致", Toast.LENGTH_SHORT).show();
                } else if (userName.length() == 0) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (yz.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    String ZCUrl = LoginUtils.loginGoRegister(userName, password, phoneNumber, yz);
                    Request<String> ZCRquest = new StringRequest(ZCUrl, zcListener, errorListener);
                    GlobApp.getJsonStr(this, ZCRquest);
                }
                break;

            case R.id.normal_cancel:
                finish();
                break;
        }
    }

    private Response.Listener<String> yzListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ApiUtils.checkError("举报", response);
            // The countdown starts only when LoginUtils.jsonStatus accepts the response, so a
            // rejected request leaves the button usable at once.
            if (LoginUtils.jsonStatus(response, RegisterActivity.this)) {
                mc = new MyCount(60 * 1000, 1000);
                mc.start();
            }
        }
    };
    private Response.Listener<String> zcListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ApiUtils.checkError("http://api.jokes.example/Login/GoRegister", response);
            // Goes through the overridden finish, so the caller receives RESULT_OK.
            if (LoginUtils.jsonStatus(response, RegisterActivity.this)) {
                finish();
            }
        }
    };

    MyCount mc;// 倒计时，离开页面时取消

    @Override
    protected void onDestroy() {
        // Null until the first successful code request; cancelling stops ticks from writing to yzm
        // after the screen is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    class MyCount extends CountDownTimer {
        //第一个参数是时长，第二个参数是间隔
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 待时间全部结束后的触发
        public void onFinish() {
            yzm.setText("获取验证码");
        }

        // 在指定时间间隔内返回的剩余时间
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59,500 ms left shows 已发送(59).
            yzm.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Counts failures of both requests; no request is retried here.
     */
    int errorCount = 0;
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The first three failures are silent; the fourth shows the toast and resets the count
            // to 0, so the next toast needs four more failures.
            if (errorCount < 3) {
                errorCount++;
            } else {
                errorCount = 0;
                Toast.makeText(RegisterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
