/*
 * Exercises MyWindowActivity, the web window that the personal page's openWindow bridge call
 * opens. The first test opens the logged-in member's invite page. It then walks the window's own
 * "ppxh" bridge through content, publish, nested window, clipboard, share, image save, .apk
 * interception and intoHome, and ends with the result chain that closes both screens. The second
 * test opens a page on another host and checks that it gets no cookie and that intoPub starts
 * nothing there, while .apk prompting, error recovery and refresh still work. Both build on
 * MyActivityTest's login and WebView helpers.
 */
package com.velvevex.ppxiaohua.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.dialog.DownDialog;
import com.velvevex.ppxiaohua.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The web window opened from the personal page, its ppxh bridge and its .apk links. */
@RunWith(RobolectricTestRunner.class)
public class MyWindowActivityTest {

    @Test
    public void bridgeOpensPagesSharesCopiesSavesImagesAndAsksBeforeAnApkDownload() {
        Application app = RuntimeEnvironment.getApplication();
        MyActivityTest.loggedInHome().findViewById(R.id.home_money).performClick();
        MyActivity my = Harness.next(MyActivity.class);
        // The invite URL is YaoQingUrl with the logged-in account's member id appended.
        String invite = MyWindowActivity.YaoQingUrl + MainActivity.getUserMemberID();
        ((MyActivity.JSObject) shadowOf(MyActivityTest.web(my)).getJavascriptInterface("ppxh")).openWindow(invite);
        // peekNextStartedActivity leaves the intent queued for Harness.next; the peeked intent is
        // kept so the window's result can be handed back at the end.
        Intent toWindow = shadowOf(app).peekNextStartedActivity();
        MyWindowActivity win = Harness.next(MyWindowActivity.class);
        WebView web = MyActivityTest.web(win);
        ShadowWebView page = shadowOf(web);
        assertEquals(invite, page.getLastLoadedUrl());
        // The window must have set a cookie whose name is velvevex_jokes for the invite URL.
        assertTrue(CookieManager.getInstance().getCookie(invite).startsWith("velvevex_jokes="));
        MyWindowActivity.JSObject js = (MyWindowActivity.JSObject) page.getJavascriptInterface("ppxh");

        // The second argument is the paragraph id: it becomes the http_id extra and the argument
        // to JsonUtils.getParagraphUri for http_uri. The first argument is not checked here.
        js.openContent(2, 5);
        Harness.idle(10);
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(JsonUtils.getParagraphUri(5), content.getStringExtra("http_uri"));
        assertEquals(5, content.getIntExtra("http_id", 0));
        js.intoPub();
        // From the app's own page intoPub starts ReleaseActivity; the other-site test shows the
        // same call starting nothing.
        assertEquals(ReleaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        js.openWindow("http://m.site.example/Rule");
        assertEquals("http://m.site.example/Rule", shadowOf(app).getNextStartedActivity().getStringExtra(MyWindowActivity.FILED_URL));

        js.copyString("http://m.site.example/Invite");
        Harness.idle(10);
        assertEquals("http://m.site.example/Invite", MyActivityTest.clip());
        // The arguments are image URL, target URL, title and text; only the target URL reaching
        // the share list is asserted.
        js.openShareWindow("http://img.jokes.example/images/jokeslogo.png", invite, "PP笑话", "一起来看笑话");
        Harness.idle(10);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        // Platform.shared is measured before the click, so it must grow by exactly one and the new
        // entry at index before must carry the invite URL.
        int before = Platform.shared.size();
        share.getContentView().findViewById(R.id.share_wechat).performClick();
        assertEquals(before + 1, Platform.shared.size());
        assertEquals(invite, Platform.shared.get(before).get("url"));

        String img = "http://img.jokes.example/pics/cat.png";
        js.saveImage(img);
        Harness.waitFor("the image saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存至"));
        // The toast text starts with a four-character prefix, so substring(4) leaves the saved
        // file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(4));
        // The file must lie under PPXH/PPXH_image/ and decode as a bitmap, so an empty or broken
        // file fails.
        assertTrue(saved.getPath().contains("PPXH/PPXH_image/") && BitmapFactory.decodeFile(saved.getPath()) != null);

        String apk = "http://api.humorapp.example/update/android/ppxh.apk";
        // Returning true means the WebView does not load the .apk itself; a DownDialog is shown
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk));
        DownDialog down = (DownDialog) ShadowDialog.getLatestDialog();
        down.findViewById(R.id.updata_down).performClick();
        // The long idle gives the download button's work time to start the service whose intent
        // carries the .apk URL as downloadUrl.
        Harness.idle(400);
        assertEquals(apk, shadowOf(app).getNextStartedService().getStringExtra("downloadUrl"));

        // intoHome closes the window and then the personal page
        js.intoHome();
        Harness.idle(10);
        assertTrue(win.isFinishing());
        // Robolectric does not deliver activity results on its own, so the window's result is
        // handed to MyActivity by hand; MyActivity must then finish with RESULT_OK.
        shadowOf(my).receiveResult(toWindow, shadowOf(win).getResultCode(), shadowOf(win).getResultIntent());
        assertTrue(my.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(my).getResultCode());
    }

    @Test
    public void pagesOfOtherSitesGetNeitherTheLoginCookieNorTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        MyActivityTest.loggedInHome().findViewById(R.id.home_money).performClick();
        WebView myWeb = MyActivityTest.web(Harness.next(MyActivity.class));
        MyActivity.JSObject myJs = (MyActivity.JSObject) shadowOf(myWeb).getJavascriptInterface("ppxh");
        String other = "http://www.other.example/page";
        myJs.openWindow(other);
        WebView web = MyActivityTest.web(Harness.next(MyWindowActivity.class));
        // A page on another host gets no cookie at all, so getCookie returns null.
        assertNull(CookieManager.getInstance().getCookie(other));
        MyWindowActivity.JSObject js = (MyWindowActivity.JSObject) shadowOf(web).getJavascriptInterface("ppxh");
        js.intoPub();
        // From another host's page intoPub starts nothing, so the queue stays empty and returns
        // null.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the other site's .apk link still asks before a download, its error page still reloads it
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other.example/a.apk"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownDialog);
        // Code -2 for the page URL, then onPageStarted for whatever the error handling loaded,
        // mirror what a real WebView reports; refresh must then go back to the other site's URL
        // rather than stay on an error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", other);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        js.refresh();
        Harness.waitFor("the page reloaded", () -> other.equals(shadowOf(web).getLastLoadedUrl()));

        // the personal page follows a link to the other site, then comes back
        shadowOf(myWeb).getWebViewClient().onPageStarted(myWeb, other, null);
        myJs.openWindow(MyWindowActivity.YaoQingUrl);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once PAGE is reported again the same call works, so the check follows the page currently
        // shown, not the page first loaded.
        shadowOf(myWeb).getWebViewClient().onPageStarted(myWeb, MyActivityTest.PAGE, null);
        myJs.openWindow(MyWindowActivity.YaoQingUrl);
        assertEquals(MyWindowActivity.YaoQingUrl, shadowOf(app).getNextStartedActivity().getStringExtra(MyWindowActivity.FILED_URL));
    }
}
