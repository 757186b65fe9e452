/*
 * Base activity that keeps a static registry of open activities. addActivity registers an activity
 * without duplicates, and onDestroy or finish(true) unregisters it. The list is shared by every
 * instance, so entries stay until they are removed.
 */
package com.velvevex.ppxiaohua.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的父类
 */
public class BaseActivity extends FragmentActivity {

    protected Activity activity;
    /** 打开着的页面 */
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 设置底部导航栏颜色
     */
    public static void setNavigationBarColor(Activity activity) {
        // setNavigationBarColor exists only from Lollipop on; older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * 关闭页面
     * @param remove 是否同时从打开的页面里移除
     */
    public void finish(boolean remove) {
        if (remove) {
            // onDestroy removes the activity too, so this only makes the removal happen earlier.
            activities.remove(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }
}
