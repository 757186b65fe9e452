/*
 * Turns a WeChat authorization result into a page action, and any what other than MSG_COMPLETE
 * goes to onLoginFailed. On success obj is read as a map holding openid. In login mode the WebView
 * loads the Login/App page with openid, unionid, the key, the encoded nickname, the avatar and the
 * encoded wechatData as the return target. Otherwise the page's SetOpenID script receives openid,
 * unionid and the key.
 */
package com.velvevex.ppxiaohua.fragment;

import android.os.Handler;
import android.os.Message;

import com.velvevex.ppxiaohua.util.WechatLoginHelper;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.StringUtils;

import java.util.HashMap;

/**
 * 微信授权的结果：登录时网页带着用户信息去 Login/App 登录（reurl 为网页给的 data），
 * 绑定时交给网页的 SetOpenID；失败时 onLoginFailed
 */
class LoginHandler extends Handler {

    private MainFragment fragment;

    LoginHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WechatLoginHelper.MSG_COMPLETE) {
            fragment.onLoginFailed();
            return;
        }
        HashMap<String, Object> res = (HashMap<String, Object>) msg.obj;
        String openId = res.get("openid").toString();
        // A missing unionid becomes an empty string, so neither the URL nor the script contains
        // null.
        String unionid = res.get("unionid") == null ? "" : res.get("unionid").toString();
        if (fragment.wechatLogin) {
            fragment.webView.loadUrl("http://m.funny.example/Login/App?openid=" + openId
                    + "&unionid=" + unionid
                    + "&key=" + LoginUtils.getKey()
                    + "&nickname=" + StringUtils.encode(res.get("nickname").toString())
                    + "&icon=" + res.get("headimgurl")
                    + "&reurl=" + StringUtils.encode(fragment.wechatData));
        } else {
            fragment.webView.loadUrl("javascript:SetOpenID('" + openId + "','" + unionid + "','"
                    + LoginUtils.getKey() + "')");
        }
    }
}
