/*
 * Receives UploadUtil's finish callback and reports it back to the page, while progress callbacks
 * are ignored. A code other than the success code shows a failure toast, and an avatar upload
 * reloads the page. Any other successful upload parses message as JSON and passes its imgPath to
 * the page's uploadCallback script. uploadMemberIcon is cleared after every result.
 */
package com.velvevex.ppxiaohua.fragment;

import com.alibaba.fastjson.JSONObject;
import com.velvevex.ppxiaohua.util.ToastHelper;
import com.velvevex.ppxiaohua.utils.UploadUtil;

/**
 * 上传结果回到网页：头像上传后刷新页面，其它图片把 imgPath 交给网页的 uploadCallback
 */
class UploadCallback implements UploadUtil.OnUploadProcessListener {

    private MainFragment fragment;

    UploadCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void initUpload(int fileSize) {
    }

    @Override
    public void onUploadProcess(int uploadSize, int fileSize) {
    }

    @Override
    public void onUploadDone(final int responseCode, final String message) {
        // 上传在子线程结束，回主线程操作网页
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                if (responseCode != UploadUtil.UPLOAD_SUCCESS_CODE) {
                    ToastHelper.show(fragment.getActivity(), "上传失败");
                } else if (fragment.uploadMemberIcon) {
                    fragment.reload();
                } else {
                    String imgPath = JSONObject.parseObject(message).getString("imgPath");
                    fragment.webView.loadUrl("javascript:uploadCallback('" + imgPath + "')");
                }
                // Cleared on failure as well, so the next upload is handled as a regular image
                // unless the flag is set again.
                fragment.uploadMemberIcon = false;
            }
        });
    }
}
