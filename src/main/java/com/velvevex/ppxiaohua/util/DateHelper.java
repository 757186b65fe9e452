/*
 * Formats the current time with a new SimpleDateFormat on each call, using the default locale and
 * time zone.
 */
package com.velvevex.ppxiaohua.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

    /**
     * 按 pattern 格式化当前时间，如 yyyyMMddHHmmss
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
