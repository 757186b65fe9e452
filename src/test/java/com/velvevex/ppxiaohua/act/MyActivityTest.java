/*
 * Drives the personal page reached from the home's money button and checks what it loads and what
 * its "ppxh" JavaScript bridge does. The other activity tests in this package call the helpers
 * loggedInHome, web and clip, so a change to how they log in, find the WebView or read the
 * clipboard affects those tests too. The single test uses one bridge instance throughout, in a
 * fixed order: URL and cookie first, then copyString, openWindow, openSetting, bundleWX and
 * finally refresh.
 */
package com.velvevex.ppxiaohua.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The personal page, its cookie and its ppxh bridge. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * The URL the personal page must load first; after refresh the page must be back on exactly
     * this string.
     */
    static final String PAGE = "http://api.sample.example/My";

    /** The home, logged in with a seeded phone account the way PhoneDialog hands it on (msg 5 -> login). */
    static MainActivity loggedInHome() {
        MainActivity main = Harness.launch();
        Harness.login("13800000001", "123456");
        // Failing here, right after login, puts the failure next to its cause instead of in a
        // later step that needs the logged-in state.
        assertTrue(MainActivity.isDenru());
        return main;
    }

    static WebView web(Activity a) {
        // Web screens here are expected to host their WebView inside a PullListViewLayout with id
        // my_pullListViewLayout; the window and about tests reuse this for MyWindowActivity and
        // AboutActivity.
        return ((PullListViewLayout<?>) a.findViewById(R.id.my_pullListViewLayout)).getWebView();
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads item 0 of the primary clip, so callers must have triggered a copy first or
        // getPrimaryClip has nothing to return.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void pageHasTheLoginCookieAndItsBridgeOpensWindowSettingBindsWechatAndRefreshes() {
        MainActivity main = loggedInHome();
        main.findViewById(R.id.home_money).performClick();
        MyActivity my = Harness.next(MyActivity.class);
        ShadowWebView page = shadowOf(web(my));
        assertEquals(PAGE, page.getLastLoadedUrl());
        // The stored login cookie is compared with every semicolon removed, so a stored value
        // "k=v;" must appear in the cookie store for PAGE as "k=v".
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains(MainActivity.getCookieFromResponse().replace(";", "")));
        // Opening the page on this emulated, unrooted device must not have sent the stub server
        // any root report.
        assertTrue("no root report on a device that isn't rooted", Harness.server().rootReports().isEmpty());

        MyActivity.JSObject js = (MyActivity.JSObject) page.getJavascriptInterface("ppxh");
        // The padded input shows that copyString trims surrounding spaces before the text reaches
        // the clipboard.
        js.copyString(" 邀请码 42 ");
        assertEquals("邀请码 42", clip());
        Application app = RuntimeEnvironment.getApplication();
        js.openWindow("http://m.site.example/Task");
        // getNextStartedActivity takes the intent off the queue, so the later openSetting check
        // sees only the settings start.
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWindowActivity.class.getName(), window.getComponent().getClassName());
        assertEquals("http://m.site.example/Task", window.getStringExtra(MyWindowActivity.FILED_URL));
        js.openSetting();
        // The settings screen is taken only after queued main-thread work has run.
        Harness.idle(10);
        Harness.next(SettingAcivity.class);

        // These two properties supply the WeChat openid and unionid that bundleWX is expected to
        // read; finally clears them so no other test sees them.
        System.setProperty("sharesdk.wechat.openid", "oid-7");
        System.setProperty("sharesdk.wechat.unionid", "uid-7");
        try {
            js.bundleWX();
            // bundleWX answers by loading a javascript: URL that calls SetOpenID with openid,
            // unionid and the login key in that order, for example
            // SetOpenID('oid-7','uid-7','<key>').
            Harness.waitFor("SetOpenID", () -> page.getLastLoadedUrl().equals(
                    "javascript:SetOpenID('oid-7','uid-7','" + LoginUtils.getKey() + "')"));
        } finally {
            System.clearProperty("sharesdk.wechat.openid");
            System.clearProperty("sharesdk.wechat.unionid");
        }
        js.refresh();
        // Refresh must replace the javascript: URL from the step before with PAGE itself.
        Harness.waitFor("the page reloaded", () -> PAGE.equals(page.getLastLoadedUrl()));
    }
}
