/*
 * Pairs a download URL with its progress value; both are plain fields with no validation or range
 * limits.
 */
package com.velvevex.ppxiaohua.service;

/**
 * 一个正在下载的APK：地址和进度
 */
public class DownLoad {
    private String url;
    private int progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
