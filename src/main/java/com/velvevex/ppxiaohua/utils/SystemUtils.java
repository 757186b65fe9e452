/*
 * Helpers for hiding the soft keyboard and for detecting a rooted device or an installed Xposed
 * framework. The Xposed checks run only after isRoot finds an executable su binary. isRoot in turn
 * relies on isExecutable parsing the first line of ls output.
 */
package com.velvevex.ppxiaohua.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 系统工具类
 */
public class SystemUtils {
	/**
	 * 隐藏键盘
	 */
	public static void hideInputMethod(Activity ctx) {
		// The keyboard is hidden only when the manager is active and some view has focus, because
		// that view's window token is what hideSoftInputFromWindow needs.
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive() && ctx.getCurrentFocus() != null) {
			// 如果开启
			imm.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(), 0);
			// 关闭软键盘
		}
	}

	/**
	 * Returns false on any non-rooted device without checking further. On a rooted one, it returns
	 * true if either of two packages is installed or either of two files exists.
	 */
	public static boolean checkXposedInstalled(Context mAppContext) {
		 boolean flag = false;
		 if(isRoot()){
			 
		  PackageInfo packageInfoxp = null;
		  PackageInfo packageInfotx = null;
		  // A missing package throws NameNotFoundException, which is swallowed and leaves the
		  // PackageInfo null.
		  try {
		   // 判断是否存在两个xposed环境的包名
		   packageInfoxp = mAppContext.getPackageManager().getPackageInfo(
		     "de.robv.android.xposed.installer", 0 );
		  } catch (PackageManager.NameNotFoundException e) {
		  }
		  try {
		   packageInfotx = mAppContext.getPackageManager()
		     .getPackageInfo( "pro.burgerz.wsm.manager", 0 );
		  } catch (PackageManager.NameNotFoundException e) {
		  }

		  // 判断文件是否已经存在
		  final File file = new File(
		    "/data/data/de.robv.android.xposed.installer/bin/XposedBridge.jar" );
		  final File file2 = new File("/system/bin/app_process.orig");
		  if (packageInfoxp != null || packageInfotx != null || file.exists() || file2.exists() ) {
		   flag = true;
		  }
		 }
		 return flag;
		
	}
	
	public static boolean isRoot() {
		  String binPath = "/system/bin/su";
		  String xBinPath = "/system/xbin/su";
		  // A su binary counts only if it both exists and shows an execute or setuid bit.
		  if (new File(binPath).exists() && isExecutable(binPath))
		   return true;
		  if (new File(xBinPath).exists() && isExecutable(xBinPath))
		   return true;
		  return false;
		 }
	
	private static boolean isExecutable(String filePath) {
		  Process p = null;
		  try{
		   p = Runtime.getRuntime().exec("ls -l " + filePath);
		   // 获取返回内容
		   BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		   String str = in.readLine();
		   if(str != null && str.length() >= 4){
		    // In ls -l output such as "-rwsr-xr-x", index 3 is the owner execute position. 'x'
		    // (executable) or 's' (setuid) returns true. No output, a line shorter than 4
		    // characters, or an IOException gives false.
		    char flag = str.charAt(3);
		    if(flag == 's' || flag == 'x')
		     return true;
		   }
		  }catch(IOException e){
		   e.printStackTrace();
		  } finally{
		   // The child process is destroyed on every path, including the early return.
		   if(p != null){
		    p.destroy();
		   }
		  }
		  return false;
		 }

}
