/*
 * Maps pager positions to tab titles and names the argument keys for position and title.
 */
package com.velvevex.ppxiaohua.utils;

/**
 * 各个页面的位置标题
 */
public class FgUtils {
    public final static String[] pagerTitles = {"推荐", "视频", "图片", "段子", "文章"};

    /**
     * Positions at or past the length give "", while a negative position throws.
     */
    public static String getTitle(int position) {
        return pagerTitles.length > position ? pagerTitles[position] : "";
    }

    public static final String FG_POSITION = "fragment_position";

    public static final String FG_TITLE = "fragment_title";
}
