/*
 * Tests registration and password recovery against the stub server's verification codes. The
 * helpers reach PhoneDialog through the login dialog, ask the server for a code and fill the
 * registration form; register either fetches a fresh code or types the one given. The tests cover
 * a register-then-login run, refusal of a short password and of a wrong code, and a password
 * change followed by login with the new password.
 */
package com.velvevex.ppxiaohua.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.dialog.LoginDialog;
import com.velvevex.ppxiaohua.dialog.PhoneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RegisterActivity and ForgetActivity, opened from PhoneDialog, against the server's codes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * This is the path a user takes: on a logged-out home the money button shows LoginDialog,
     * whose phone button shows PhoneDialog.
     */
    private static PhoneDialog phoneDialog(MainActivity main) {
        main.findViewById(R.id.home_money).performClick();
        Harness.dialog(LoginDialog.class).findViewById(R.id.login_phone).performClick();
        return Harness.dialog(PhoneDialog.class);
    }

    /** Asks for a code (the 60 s countdown starts) and returns the one the server sent. */
    private static String code(Activity a, int button, String phone) {
        TextView yz = (TextView) a.findViewById(button);
        yz.performClick();
        // The button text gaining the "已发送(" prefix marks the countdown as started; only then is
        // the server asked for the last code it holds for that phone.
        Harness.waitFor("code sent", () -> yz.getText().toString().startsWith("已发送("));
        return Harness.server().lastCode(phone);
    }

    private static void register(RegisterActivity reg, String phone, String password, String code) {
        type(reg, R.id.register_number, phone);
        type(reg, R.id.regsiter_name, "新用户");
        type(reg, R.id.register_password, password);
        type(reg, R.id.register_password_ok, password);
        // A null code means fetch a real one; any other value is typed as given, which lets a test
        // send a wrong code.
        type(reg, R.id.register_yz, code == null ? code(reg, R.id.register_get_yz, phone) : code);
        reg.findViewById(R.id.register_ok).performClick();
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() {
        MainActivity main = Harness.launch();
        phoneDialog(main).findViewById(R.id.phone_register).performClick();
        RegisterActivity reg = Harness.next(RegisterActivity.class);
        register(reg, "13912340001", "abcdef", null);
        Harness.waitFor("registered", reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The result is handed to MainActivity by hand, and MainActivity must then show
        // LoginDialog again so the new account can log in.
        shadowOf(main).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
        assertTrue(Harness.dialog(LoginDialog.class).isShowing());
        Harness.login("13912340001", "abcdef");
    }

    @Test
    public void aShortPasswordAndAWrongCodeAreRefused() {
        Harness.server();
        RegisterActivity reg = Harness.start(RegisterActivity.class, new Intent()).get();
        // A five-character password is refused locally with a toast, before the code "1" is ever
        // checked.
        register(reg, "13912340002", "abcde", "1");
        assertEquals("您输入密码有误", ShadowToast.getTextOfLatestToast());
        // Appending "1" to the real code makes it wrong. The refusal comes back from the server,
        // hence the wait, and the activity must stay open.
        register(reg, "13912340002", "abcdef", code(reg, R.id.register_get_yz, "13912340002") + "1");
        Harness.waitFor("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsChanged() {
        MainActivity main = Harness.launch();
        RegisterActivity reg = Harness.start(RegisterActivity.class, new Intent()).get();
        // The account is registered directly through RegisterActivity so the forget flow has a
        // number the server knows.
        register(reg, "13912340003", "abcdef", null);
        Harness.waitFor("registered", reg::isFinishing);
        phoneDialog(main).findViewById(R.id.phone_forget).performClick();
        ForgetActivity forget = Harness.next(ForgetActivity.class);
        type(forget, R.id.forget_number, "13912340003");
        type(forget, R.id.forget_password, "ghijkl");
        type(forget, R.id.forget_password_ok, "ghijkl");
        type(forget, R.id.forget_yz, code(forget, R.id.forget_get_yz, "13912340003"));
        forget.findViewById(R.id.forget_sure).performClick();
        Harness.waitFor("changed", forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        Harness.login("13912340003", "ghijkl");
    }
}
