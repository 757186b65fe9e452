/*
 * Shows a toast for each ShareManager result code: complete, error or cancel, while any other what
 * is ignored. The messages come from ShareManager's platform callbacks, so the toasts appear on
 * this handler's looper thread.
 */
package com.velvevex.ppxiaohua.fragment;

import android.os.Handler;
import android.os.Message;

import com.velvevex.ppxiaohua.util.ShareManager;
import com.velvevex.ppxiaohua.util.ToastHelper;

/**
 * 分享窗口的分享结果提示
 */
class ShareHandler extends Handler {

    private MainFragment fragment;

    ShareHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ShareManager.MSG_COMPLETE:
                ToastHelper.show(fragment.getActivity(), "分享成功");
                break;
            case ShareManager.MSG_ERROR:
                ToastHelper.show(fragment.getActivity(), "分享失败");
                break;
            case ShareManager.MSG_CANCEL:
                ToastHelper.show(fragment.getActivity(), "取消分享");
                break;
        }
    }
}
