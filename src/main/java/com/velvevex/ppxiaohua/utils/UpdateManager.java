/*
 * Checks for a newer app version and offers it. checkAppUpdate fetches Constants.UPDATE_URL on a
 * new thread, parses it with Update.parse, and posts the result to a main-looper handler. Any
 * exception during the fetch leaves the result null, which showResult treats as failure.
 * showResult compares the installed versionCode with the fetched one and then opens the update
 * dialog or, if asked, shows a toast. The download itself is left to UpdataService.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.velvevex.ppxiaohua.bean.Constants;
import com.velvevex.ppxiaohua.bean.Update;
import com.velvevex.ppxiaohua.dialog.UpdateDialog;
import com.velvevex.ppxiaohua.service.UpdataService;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新检查：读取 Constants.UPDATE_URL，有新版本时弹出 UpdateDialog，下载交给 UpdataService
 */
public class UpdateManager {
	/**
	 * Single instance, created on the first call of getUpdateManager.
	 */
	private static UpdateManager updateManager;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新
	 * 
	 * @param isShowMsg 没有新版本(或检查失败)时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		new Thread() {
			@Override
			public void run() {
				Update update = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Constants.UPDATE_URL).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					update = Update.parse(conn.getInputStream());
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Update result = update;
				// The toast and dialog in showResult need the main thread, so the result is handed
				// over through the main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(context, result, isShowMsg);
					}
				});
			}
		}.start();
	}

	private void showResult(Context context, Update update, boolean isShowMsg) {
		if (update == null) {
			if (isShowMsg) {
				Toast.makeText(context, "无法获取版本更新信息", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		int curVersionCode = getVersionCode(context);
		if (update.getVersionCode() > curVersionCode) {
			// A forced update applies below the minimum: installed 5, latest 8, minimum 6 gives a
			// forced dialog; installed 7 gives an optional one.
			showNoticeDialog(context, update, curVersionCode < update.getMinVersionCode());
		} else if (isShowMsg) {
			Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新提示，低于 minVersionCode 时必须更新(不显示"以后再说")
	 */
	private void showNoticeDialog(final Context context, final Update update, boolean mustUpdate) {
		final UpdateDialog dialog = new UpdateDialog(context);
		dialog.show();
		dialog.setTitle("发现新版本 " + update.getVersionName());
		dialog.setContent(update.getUpdateLog());
		dialog.setLeftButtonText("立即更新");
		dialog.setRightButtonText("以后再说");
		dialog.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UpdataService.class);
				// The service receives the address under the key "downloadUrl", and the dialog
				// closes right after the service is started.
				intent.putExtra("downloadUrl", update.getDownloadUrl());
				context.startService(intent);
				dialog.dismiss();
			}
		});
		dialog.setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A forced update hides the "later" button and blocks the back key, so only the update
		// button closes the dialog.
		if (mustUpdate) {
			dialog.hideRightButton();
			dialog.setCancelable(false);
		}
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 0 is below any positive fetched versionCode, so a failed lookup here leads to the update
		// dialog.
		return 0;
	}
}
