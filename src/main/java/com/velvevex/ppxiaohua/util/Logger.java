/*
 * Writes debug, info and verbose lines under one fixed tag; the public static enabled flag
 * switches every method off at once, even at runtime.
 */
package com.velvevex.ppxiaohua.util;

import android.util.Log;

/**
 * 日志输出，enabled 为 false 时不输出
 */
public class Logger {

    private static final String TAG = "ppxh";
    public static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (enabled) {
            Log.v(TAG, msg);
        }
    }
}
