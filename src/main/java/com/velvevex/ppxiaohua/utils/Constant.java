/*
 * Holds the app name constant shared across the app.
 */
package com.velvevex.ppxiaohua.utils;

/**
 * 常量
 */
public class Constant {
    public final static String APPNAME = "PPXH";

}
