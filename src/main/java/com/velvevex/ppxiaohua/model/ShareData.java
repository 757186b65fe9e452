/*
 * Mutable holder for share text, image and link; sinaDesc is the optional Weibo-specific text that
 * ShareManager uses as the title there.
 */
package com.velvevex.ppxiaohua.model;

/**
 * 网页通过 ppxh.setShareData / openShareWindow 设置的分享内容
 */
public class ShareData {

    public String title;
    public String desc;
    public String sinaDesc;
    public String imageUrl;
    public String linkUrl;
}
