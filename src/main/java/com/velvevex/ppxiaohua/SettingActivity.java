/*
 * Settings screen with four actions: clearing the internal cache, opening the about page in
 * DetailActivity, going back, and logging out. It also shows the app's version name. The logout
 * button is made visible only when the launching intent's login_statu extra is true.
 */
package com.velvevex.ppxiaohua;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvevex.ppxiaohua.base.AppContext;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.DataCleanManager;
import com.velvevex.ppxiaohua.util.ToastHelper;
import com.velvevex.ppxiaohua.utils.AppHelper;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_setting);
		addActivity(this);
		activity = this;

		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_clear).setOnClickListener(this);

		View actionbarLeftButton = findViewById(R.id.actionbar_left);
		actionbarLeftButton.setVisibility(View.VISIBLE);
		actionbarLeftButton.setOnClickListener(this);

		((TextView) findViewById(R.id.actionbar_title)).setText("设置");
		((TextView) findViewById(R.id.setting_version_text)).setText(AppHelper
				.getVersionName(this));

		exitButton = (Button) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);
		// A missing extra counts as logged out, leaving the button with its layout's visibility.
		boolean logined = getIntent().getBooleanExtra("login_statu", false);
		if (logined) {
			exitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.setting_clear:
			// The toast is shown before cleanInternalCache runs, so it appears whatever the clean
			// does.
			ToastHelper.show(activity, "清除成功");
			DataCleanManager.cleanInternalCache(activity);
			break;

		case R.id.setting_about:
			Intent detailIntent = new Intent(activity, DetailActivity.class);
			detailIntent.putExtra("url", "http://m.funnyapp.example/about");
			// DetailActivity passes windowType 2 on to MainFragment along with the url.
			detailIntent.putExtra("windowType", 2);
			activity.startActivity(detailIntent);
			break;

		case R.id.btn_exit:
			// Only sets the flag and closes this screen; any logout work is left to code that
			// reads AppContext.needLogout.
			AppContext.needLogout = true;
			finish();
			break;
		case R.id.actionbar_left:
			finish();
			break;
		default:
			break;
		}
	}

}
