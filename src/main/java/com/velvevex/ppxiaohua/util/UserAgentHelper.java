/*
 * Saves the login status reported by the web page into shared preferences, and throttles clicks
 * with one timestamp shared by the whole process.
 */
package com.velvevex.ppxiaohua.util;

import android.content.Context;

import com.velvevex.ppxiaohua.utils.PreferencesUtils;

/**
 * 网页告知的用户登录状态和防重复点击。UA 和版本名见 utils.AppHelper。
 */
public class UserAgentHelper {

    private static final String KEY_USER_STATUS = "user_status";
    /**
     * Time of the last accepted click, shared by every caller, so an accepted click anywhere
     * blocks all others for 500 ms.
     */
    private static long lastClickTime;

    public static void setUserStatus(Context context, String status) {
        PreferencesUtils.putString(context, KEY_USER_STATUS, status);
    }

    /**
     * 两次点击相隔不到 500 毫秒时返回 true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        // Only accepted clicks move the timestamp, so clicks at 0, 300 and 600 ms accept 0 and
        // 600.
        lastClickTime = time;
        return false;
    }
}
