/*
 * On a long press over an image in the WebView, downloads it on a new thread into a savepic folder
 * under external storage. It then posts the saved path, or null on failure, to the fragment's
 * imageHandler. The press is consumed only for image hits; other targets return false, so the
 * WebView's default long-press handling goes on.
 */
package com.velvevex.ppxiaohua.fragment;

import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.velvevex.ppxiaohua.util.DateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 长按网页中的图片时把它保存到 pipixiaohua/savepic，结果交给 imageHandler
 */
class WebLongClickListener implements View.OnLongClickListener {

    private static final String savePath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/"
            + "pipixiaohua" + "/savepic/";

    private MainFragment fragment;

    WebLongClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = fragment.webView.getHitTestResult();
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        final String imageUrl = result.getExtra();
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                // The network download runs on this worker thread, and the handler carries the
                // result back to its own looper.
                msg.obj = saveImage(imageUrl);
                fragment.imageHandler.sendMessage(msg);
            }
        }.start();
        return true;
    }

    /**
     * 下载到以当前时间命名的文件，失败返回 null
     */
    private String saveImage(String imageUrl) {
        // The result of mkdirs is not checked; if the folder is missing, opening the output throws
        // and the method returns null.
        new File(savePath).mkdirs();
        String name = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        // The name is a yyyyMMddHHmmss timestamp plus the URL's extension, so a URL ending in
        // cat.png gives a timestamp followed by .png; a last segment with no dot gets .jpg.
        String path = savePath + DateHelper.formatNow("yyyyMMddHHmmss")
                + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : ".jpg");
        try {
            InputStream in = new URL(imageUrl).openStream();
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
