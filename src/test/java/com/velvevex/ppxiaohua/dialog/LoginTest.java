/*
 * Tests of login from a launched MainActivity. The phone dialog checks the number and the password
 * before sending, and WeChat login takes its identity from system properties. A refused or empty
 * server reply is fed straight to MainActivity.handler. Success is checked through MainActivity's
 * static cookie and member id once Harness.waitForLogin returns.
 */
package com.velvevex.ppxiaohua.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;
import com.velvevex.ppxiaohua.view.ShapeLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** LoginDialog by phone (PhoneDialog) and by WeChat (ShareSDK stand-in) → MainActivity.login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void phoneLoginKeepsTheCookieAndTheMember() {
        MainActivity main = Harness.launch();
        // Tapping home_money brings up LoginDialog, whose phone choice opens PhoneDialog.
        main.findViewById(R.id.home_money).performClick();
        Harness.dialog(LoginDialog.class).findViewById(R.id.login_phone).performClick();
        PhoneDialog phone = Harness.dialog(PhoneDialog.class);
        ((EditText) phone.findViewById(R.id.phone_number)).setText("1380000000");
        phone.findViewById(R.id.phone_into).performClick();
        // A ten-digit number is refused with a toast before any request is made.
        assertEquals("您输入的号码有误", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phone_number)).setText("13800000001");
        ((EditText) phone.findViewById(R.id.phone_password)).setText("12345");
        phone.findViewById(R.id.phone_into).performClick();
        // An eleven-digit number passes, but a five-character password is refused. The
        // six-character one below is accepted.
        assertEquals("您输入密码有误", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phone_password)).setText("123456");
        phone.findViewById(R.id.phone_into).performClick();
        Harness.waitForLogin();
        // The session cookie kept from the response is named velvevex_jokes.
        assertTrue(MainActivity.getCookieFromResponse().startsWith("velvevex_jokes="));
        assertEquals("1", MainActivity.getUserMemberID());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLoginThroughTheStandIn() {
        MainActivity main = Harness.launch();
        // No unionid and no avatar: the answer lacks the one and has the other empty.
        System.setProperty("sharesdk.wechat.openid", "wx-login-test");
        System.setProperty("sharesdk.wechat.nickname", "微信用户");
        try {
            main.findViewById(R.id.home_money).performClick();
            Harness.dialog(LoginDialog.class).findViewById(R.id.login_wechat).performClick();
            Harness.waitForLogin();
        } finally {
            System.clearProperty("sharesdk.wechat.openid");
            System.clearProperty("sharesdk.wechat.nickname");
        }
        assertEquals("微信用户", PreferencesUtils.getString(main, "nickname"));
        // With an empty avatar, the saved headimgurl falls back to the default logo address.
        assertEquals("http://img.jokes-app.example/images/jokeslogo.png", PreferencesUtils.getString(main, "headimgurl"));
        assertTrue(MainActivity.getCookieFromResponse().startsWith("velvevex_jokes="));
    }

    @Test
    public void aLoginRefusedOrAnsweredEmptyClosesTheLoadingAndSaysSo() {
        Harness.launch();
        StubServer server = Harness.server();
        try {
            // Both a 404 and an empty 200 must end with the same failure toast.
            for (int status : new int[] {404, 200}) {
                // The login route is answered here with the given status and an empty body. answer
                // with 0 and null in finally undoes this for later tests.
                server.answer("/Login/MobileLogin", status, "");
                ShadowToast.reset();
                // The message carries what LoginUtils.phoneLogin builds for these credentials, so
                // the login runs without going through the dialogs.
                MainActivity.handler.obtainMessage(LoginDialog.MSG_AUTH_COMPLETE_PHONE, LoginUtils.phoneLogin("13800000001", "123456")).sendToTarget();
                Harness.waitFor("the failure " + status, () -> "登入失败".equals(ShadowToast.getTextOfLatestToast()));
                // The loading dialog must be closed on failure as well.
                assertFalse(Harness.dialog(ShapeLoadingDialog.class).isShowing());
            }
        } finally {
            server.answer("/Login/MobileLogin", 0, null);
        }
        // After both failures, MainActivity.isDenru() stays false.
        assertFalse(MainActivity.isDenru());
    }
}
