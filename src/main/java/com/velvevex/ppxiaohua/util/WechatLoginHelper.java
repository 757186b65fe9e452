/*
 * Starts a ShareSDK user-info request on the given platform and turns its three outcomes into
 * handler messages. Success posts MSG_COMPLETE with the result map as obj. Error and cancel both
 * post an empty MSG_FAIL. The listener is registered before showUser so that request's callbacks
 * reach it.
 */
package com.velvevex.ppxiaohua.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 微信授权取用户信息，结果发给 handler：what 为 MSG_COMPLETE 时 obj 为用户信息，否则为失败
 */
public class WechatLoginHelper {

    public static final int MSG_COMPLETE = 1;
    public static final int MSG_FAIL = 0;

    public static void login(Context context, Platform wechat, final Handler handler) {
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Message msg = Message.obtain();
                msg.what = MSG_COMPLETE;
                msg.obj = res;
                handler.sendMessage(msg);
                // Clears the platform's stored account only after the result message has been
                // sent.
                platform.removeAccount();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                handler.sendEmptyMessage(MSG_FAIL);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(MSG_FAIL);
            }
        });
        // A null account asks for the currently authorized user; results come back through the
        // listener above, and the handler hands them to its own looper's thread.
        wechat.showUser(null);
    }
}
