/*
 * Application subclass that turns Logger off at startup and holds static refresh and logout flags,
 * which MainFragment.onResume reads and clears.
 */
package com.velvevex.ppxiaohua.base;

import android.app.Application;

import com.velvevex.ppxiaohua.util.Logger;

public class AppContext  extends Application {

    private static AppContext instance;
    public static  boolean needRefresh=false;
    public static  boolean needLogout=false;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enabled=false;
        instance = this;
    }


}
