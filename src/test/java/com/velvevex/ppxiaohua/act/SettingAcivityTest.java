/*
 * Walks through the settings screen reached from the personal page: the version text, clearing the
 * cache directory, the about page with its error and refresh handling, and logout. After logout
 * the test hands each finished activity's result back by hand. This checks that settings and the
 * personal page close in turn and that the home returns to its first tab. A second test checks
 * that a further error, arriving after the about page has loaded, does not keep the main looper
 * busy and leaves HTTP_URL_ERROR as the last URL loaded.
 */
package com.velvevex.ppxiaohua.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (version, clear cache, about, logout) reached from the personal page. */
@RunWith(RobolectricTestRunner.class)
public class SettingAcivityTest {

    @Test
    public void showsVersionClearsCacheOpensAboutAndLogsOutBackToTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = MyActivityTest.loggedInHome();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewPager);
        // Moving to tab 2 first lets the end of the test see the logout chain put the pager back
        // on tab 0.
        pager.setCurrentItem(2);
        main.findViewById(R.id.home_money).performClick();
        // Peeked rather than taken, so Harness.next still finds MyActivity and the intent is kept
        // for receiveResult.
        Intent toMy = shadowOf(app).peekNextStartedActivity();
        MyActivity my = Harness.next(MyActivity.class);
        ((MyActivity.JSObject) shadowOf(MyActivityTest.web(my)).getJavascriptInterface("ppxh")).openSetting();
        Harness.idle(10);
        Intent toSetting = shadowOf(app).peekNextStartedActivity();
        SettingAcivity setting = Harness.next(SettingAcivity.class);

        assertEquals("1.0", ((TextView) setting.findViewById(R.id.setting_version_text)).getText().toString());
        // The file sits in a subfolder of the cache dir, so clearing must remove nested files too.
        File cached = new File(app.getCacheDir(), "old/pic.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        setting.findViewById(R.id.setting_clear).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.setting_about).performClick();
        AboutActivity about = Harness.next(AboutActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.my_title)).getText().toString());
        WebView aboutWeb = MyActivityTest.web(about);
        assertEquals("http://api.sample.example/about", shadowOf(aboutWeb).getLastLoadedUrl());
        // An error for the about URL must switch the page to HTTP_URL_ERROR; onRefresh must then
        // load the about URL again.
        shadowOf(aboutWeb).getWebViewClient().onReceivedError(aboutWeb, -2, "offline", "http://api.sample.example/about");
        assertEquals(AboutActivity.HTTP_URL_ERROR, shadowOf(aboutWeb).getLastLoadedUrl());
        about.onRefresh();
        Harness.waitFor("about reloaded", () -> "http://api.sample.example/about".equals(shadowOf(aboutWeb).getLastLoadedUrl()));

        View exit = setting.findViewById(R.id.btn_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        Harness.waitFor("logout", setting::isFinishing);
        assertFalse(MainActivity.isDenru());
        // Logout must clear the logged-in flag and reset the stored cookie to an empty string.
        assertEquals("", MainActivity.getCookieFromResponse());
        // the finish chain: settings -> personal page -> the home's first tab
        shadowOf(my).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(my.isFinishing());
        shadowOf(main).receiveResult(toMy, shadowOf(my).getResultCode(), shadowOf(my).getResultIntent());
        // The chain ends with the home on its first tab instead of tab 2.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theAboutErrorPageIsNotLoadedAgainOnceItHasLoaded() {
        AboutActivity about = Harness.start(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).get();
        WebView web = MyActivityTest.web(about);
        // The simulated successful load callbacks mark the page as loaded before the error
        // arrives.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://api.sample.example/about");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 20 queued tasks are run. If the error handling kept posting reloads the looper
        // would not become idle, so the next assertion fails instead of the test hanging.
        for (int i = 0; i < 20 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("the error page loads again and again", looper.isIdle());
        assertEquals(AboutActivity.HTTP_URL_ERROR, shadowOf(web).getLastLoadedUrl());
    }
}
