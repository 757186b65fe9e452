/*
 * Offers the login choices: close, phone login (opens PhoneDialog), WeChat login through ShareSDK,
 * and customer service; every click dismisses this dialog afterward. WeChat results come back
 * through the PlatformActionListener callbacks, which save the user's profile to preferences and
 * post a message to the caller's handler with one of the MSG_AUTH codes. Static helpers save or
 * clear those preference keys and build a query string from them plus the device and channel, and
 * show() refuses to open when no device IMEI is available.
 */
package com.velvevex.ppxiaohua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;
import com.velvevex.ppxiaohua.utils.StringUtils;

import java.util.HashMap;

public class LoginDialog extends Dialog implements View.OnClickListener, PlatformActionListener {

    private Context mContext;
    /**
     * Static, so a value set through setReUrl applies to every later makeWechatLoginParams call
     * until changed again.
     */
    private static String reUrl = "http://www.baidu.com/";
    public LoginDialog(Context context, Handler handler) {
        super(context, R.style.DialogRoundBg);
        this.mContext = context;
        this.handler = handler;
    }
    private Handler handler;
    /**
     * These codes are the what values the caller's handler receives; MSG_AUTH_COMPLETE_PHONE is
     * never sent by this class.
     */
    public static final int MSG_AUTH_CANCEL = 2;
    public static final int MSG_AUTH_ERROR= 3;
    public static final int MSG_AUTH_COMPLETE = 4;
    public static final int MSG_AUTH_COMPLETE_PHONE = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setCancelable(false);
        findViewById(R.id.login_close).setOnClickListener(this);
        findViewById(R.id.login_phone).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                // Closing only calls MainActivity.show() when isHongbao() is true and this dialog
                // was opened from a MainActivity.
                if(MainActivity.isHongbao() && mContext instanceof MainActivity){
                    ((MainActivity)mContext).show();
                }
                break;
            case R.id.login_wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.SSOSetting(true);
                // The outcome does not return here; it arrives later through onComplete, onError
                // or onCancel on this listener.
                wechat.showUser(null);
                Toast.makeText(getContext(), "正在跳转微信...", Toast.LENGTH_LONG).show();
                break;
            case R.id.login_phone:
                // The phone dialog gets the same handler, so both login paths report to one
                // receiver.
                PhoneDialog mPhoneDialog = new PhoneDialog(mContext, handler);
                mPhoneDialog.show();
                break;
            case R.id.login_service:
                KeFuDialog dialog = new KeFuDialog(getContext());
                dialog.show();
                break;
        }

        // Runs after every branch, including ids not listed, so any click here closes this dialog.
        dismiss();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        // Only the user-info action is processed; completions for other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            String openId = res.get("openid").toString();
            String nickname = res.get("nickname").toString();
            // A field the account lacks (e.g. no unionid) comes back as null.
            String headimageurl = (String) res.get("headimgurl");
            // A missing or empty avatar URL is replaced with the default logo before it is saved and sent.
            if(headimageurl == null || headimageurl.length() == 0){
                headimageurl = "http://img.jokes-app.example/images/jokeslogo.png";
            }
            String unionid = (String) res.get("unionid");
            if (action == Platform.ACTION_USER_INFOR) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                message.what = MSG_AUTH_COMPLETE;
                bundle.putString("openid", openId);
                bundle.putString("nickname", nickname);
                bundle.putString("headimgurl", headimageurl);
                bundle.putString("unionid", unionid);
                // The profile is written to preferences before the message is sent, so a handler
                // that reads preferences sees the new values.
                saveUserInfo(mContext, openId, nickname, headimageurl, unionid);
                bundle.putString("res", "授权成功");
                message.setData(bundle);
                // Sending through the handler delivers the result on that handler's looper thread
                // rather than the callback's thread.
                handler.sendMessage(message);
                if(platform != null){
                    // Removing the account drops ShareSDK's stored authorization, so the next
                    // WeChat login asks again.
                    platform.removeAccount();
                }
            }
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only user-info failures are reported to the handler; others are only printed.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        //取消授权
        handler.sendEmptyMessage(MSG_AUTH_CANCEL);
    }


    /**
     * Writes the four keys that makeWechatLoginParams reads back.
     */
    public static void saveUserInfo(Context context, String openid, String nickname, String headerUrl, String unionId){
        PreferencesUtils.putString(context, "openid", openid);
        PreferencesUtils.putString(context, "nickname", nickname);
        PreferencesUtils.putString(context, "headimgurl", headerUrl);
        PreferencesUtils.putString(context, "unionid", unionId);
    }

    public static void clearUserInfo(Context context){
        // Clearing writes "" rather than deleting, which matches the "" default used when reading,
        // so cleared and never-set values read alike.
        PreferencesUtils.putString(context, "openid", "");
        PreferencesUtils.putString(context, "nickname", "");
        PreferencesUtils.putString(context, "headimgurl", "");
        PreferencesUtils.putString(context, "unionid", "");

    }

    /**
     * Joins stored profile values, the login key, channel, IMEI, device model and reUrl into one
     * query string. Only nickname and model are encoded; the other values are appended as stored,
     * so openid "o1" and unionid "u1" give "openid=o1&unionid=u1&key=…".
     */
    public static String makeWechatLoginParams(Context context) {
        String openid = PreferencesUtils.getString(context, "openid", "");
        String unionid = PreferencesUtils.getString(context, "unionid", "");
        String nickname = PreferencesUtils.getString(context, "nickname", "");
        String icon =  PreferencesUtils.getString(context, "headimgurl", "");
        String keys =  LoginUtils.getKey();
        String by = AppHelper.getChannel(context);
        // This method does not check the IMEI; a null value would be appended by StringBuilder as
        // the text "null".
        String terminalid = AppHelper.getDeviceIMEI(context);
        String TerminalType = android.os.Build.MODEL;
        String client = "pipixiaohua-android";

        StringBuilder builder = new StringBuilder();
        builder.append("openid=").append(openid)
                .append("&unionid=").append(unionid)
                .append("&key=").append(keys)
                .append("&nickname=").append(StringUtils.encode(nickname))
                .append("&icon=").append(icon)
                .append("&by=").append(by)
                .append("&reurl=").append(reUrl)
                .append("&terminalid=").append(terminalid)
                .append("&TerminalType=").append(StringUtils.encode(TerminalType))
                .append("&client=").append(client);
        return builder.toString();
    }

    public static void setReUrl(String reUrl) {
        LoginDialog.reUrl = reUrl;
    }

    @Override
    public void show() {
        // When the IMEI cannot be read, a toast is shown and the dialog never appears, so none of
        // its callbacks run.
        if(AppHelper.getDeviceIMEI(getContext()) == null){
            Toast.makeText(getContext(), "无法获取设备号，请检查权限", Toast.LENGTH_SHORT).show();
        }else {
            super.show();
        }
    }
}
