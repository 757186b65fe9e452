package com.velvevex.ppxiaohua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velvevex.ppxiaohua.base.BaseActivity;

/**
 * Splash首页。
 */
public class SplashActivity extends BaseActivity {
    private Handler handler = new Handler();

    private Runnable launchRunnable = new Runnable() {
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_launcher);
        activity = this;
        addActivity(activity);
        // Opens MainActivity after 1000 ms, that is 1 s, then finishes so Back does not return to
        // the splash.
        handler.postDelayed(launchRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Left or destroyed within the second: the main screen is not opened.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }
}
