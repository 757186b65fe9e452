/*
 * Shows the app version and offers about, cache clearing and logout. The logout button is made
 * visible only when MainActivity.isDenru reports a login, and its click sends exitRequest. A
 * Status of y clears that login flag, returns RESULT_OK with a FINISH extra and closes the screen.
 */
package com.velvevex.ppxiaohua.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.DataCleanManager;
import com.velvevex.ppxiaohua.utils.PostStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置Activity
 */
public class SettingAcivity extends BaseActivity implements View.OnClickListener {
    private Button btn_exit;
    /**
     * Empty static map shared by every instance, so the logout POST sends no form fields.
     */
    private static final Map<String, String> Keys = new HashMap<String, String>();
    /**
     * Declared above exitRequest because that field's initializer reads it; instance fields
     * initialize in textual order, so moving it below would pass null.
     */
    private String exit_url = "http://api.jokes.example/Login/Logout";
    /**
     * 退出登录
     */
    Request<String> exitRequest = new PostStringRequest(exit_url, Keys, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ApiUtils.checkError("退出登录", response);
            // Any Status other than y, including a missing one, asks the user to retry and keeps
            // the screen open.
            if ("y".equals(JSONObject.parseObject(response).getString("Status"))) {
                MainActivity.setDenru(false);
                Intent data = new Intent();
                // The FINISH extra travels with RESULT_OK in the result data.
                data.putExtra("FINISH", "finish");
                setResult(RESULT_OK, data);
                SettingAcivity.this.finish();
            } else {
                Toast.makeText(SettingAcivity.this, "请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SettingAcivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(this);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_clear).setOnClickListener(this);
        findViewById(R.id.normal_cancel).setOnClickListener(this);
        findViewById(R.id.setting_version).setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.setting_version_text);
        version.setText(AppHelper.getVersionName(this));
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        // Only turned visible here; when not logged in the button keeps its layout visibility.
        if (MainActivity.isDenru()) {
            btn_exit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_cancel:
                finish();
                break;
            case R.id.setting_about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_clear:
                // The toast appears before cleanInternalCache runs.
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                DataCleanManager.cleanInternalCache(this);
                break;
            case R.id.btn_exit:
                // 调用退出登录
                GlobApp.getJsonStr(this, exitRequest);
                break;
        }

    }
}
