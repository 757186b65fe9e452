/*
 * Receives the result of a long-press image save: a non-null obj is the saved path and is shown in
 * a toast, while null shows a failure toast.
 */
package com.velvevex.ppxiaohua.fragment;

import android.os.Handler;
import android.os.Message;

import com.velvevex.ppxiaohua.util.ToastHelper;

/**
 * 长按保存图片的结果：obj 为保存的路径，null 为失败
 */
class ImageHandler extends Handler {

    private MainFragment fragment;

    ImageHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            ToastHelper.show(fragment.getActivity(), "已保存至" + msg.obj);
        } else {
            ToastHelper.show(fragment.getActivity(), "保存失败！");
        }
    }
}
