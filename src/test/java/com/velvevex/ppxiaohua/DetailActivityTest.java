/*
 * Tests DetailActivity, which loads the url from its intent into a web view and gives the page's
 * script a bridge object named ppxh. The tests call bridge methods by reflection, as the script
 * would. They then check what each call starts: another DetailActivity, SettingActivity, one of
 * the image screens, or a finish. Native graphics lets the GIF decode. Image saving and upload
 * results sent back to the page are checked too.
 */
package com.velvevex.ppxiaohua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velvevex.ppxiaohua.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import server.StubServer;

/** The other version's web window: DetailActivity hosts MainFragment, whose ppxh bridge opens the other screens
 * (native graphics: the GIF stand-in decodes with ImageDecoder). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    /**
     * One test loads this picture into the image cache so that saving it can succeed.
     */
    private static final String CAT = "http://img.jokes.example/pics/cat.png";

    @Test
    public void opensItsUrlAndTheBridgeOpensAWindow() throws Exception {
        // With windowType 1, the right action bar button is expected to be visible.
        DetailActivity detail = detail("http://m.funny.example/Info/1", 1);
        assertEquals("http://m.funny.example/Info/1", shadowOf(web(detail)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(detail).getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.actionbar_right).getVisibility());

        // openWindow passes only a path, and the new window is expected to load it against the
        // first window's host.
        openWindow(detail, "/Info/2");
        DetailActivity window = Harness.next(DetailActivity.class);
        assertEquals("http://m.funny.example/Info/2", shadowOf(web(window)).getLastLoadedUrl());
    }

    @Test
    public void bridgeOpensSettingAndImagesAndClosesTheWindow() throws Exception {
        // The server and device are set up before the activity: the image screens download through
        // the proxy, and saving needs the mounted SD card that device() sets.
        Harness.server();
        Harness.device();
        DetailActivity detail = detail("http://m.funny.example/My", 0);
        call(detail, "openSetting", true);
        SettingActivity setting = Harness.next(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_exit).getVisibility());

        // the gif opens in ImageGifActivity, which downloads and shows it
        String gif = "http://img.jokes.example/pics/dance.gif";
        // With the gif among the comma-separated urls, the bridge is expected to open
        // ImageGifActivity rather than ImageActivity.
        call(detail, "scanImage", CAT + "," + gif, "跳舞", "100", "", "", "", "1", "2", "1");
        ImageGifActivity gifScreen = Harness.next(ImageGifActivity.class);
        // The loading view turning gone marks the end of the download, and after that the image
        // view must hold a drawable.
        Harness.waitFor("the gif", () -> gifScreen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNotNull(((ImageView) gifScreen.findViewById(R.id.image_gif)).getDrawable());

        // a picture already in the app's image cache shows and saves; one not cached can't be saved
        GlobApp.getLoader().loadImageSync(CAT, GlobApp.getOptions());
        String longPic = "http://img.jokes.example/pics/long.png";
        call(detail, "scanImage", CAT + "," + longPic, "猫", "100", "", "", "", "0", "1", "1");
        ImageActivity image = Harness.next(ImageActivity.class);
        assertNotNull(((ImageView) image.findViewById(R.id.image)).getDrawable());
        image.findViewById(R.id.image_save).performClick();
        // The toast text without its prefix is the saved file's path, and its extension is
        // expected to follow the url's.
        String saved = ShadowToast.getTextOfLatestToast().replace("已保存至", "");
        assertTrue(saved, saved.endsWith(".png"));
        File cached = GlobApp.getLoader().getDiskCache().get(CAT);
        // The saved file must hold exactly the cached bytes.
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(new File(saved).toPath()));
        ((android.support.v4.view.ViewPager) image.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 is long.png, which was never cached, so saving it must fail.
        image.findViewById(R.id.image_save).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());

        call(detail, "closeWindow", true);
        assertTrue(detail.isFinishing());
        assertTrue(AppContext.needRefresh);
        // The static flag is reset so it does not carry into later tests that share the sandbox.
        AppContext.needRefresh = false;
    }

    @Test
    public void saveSaysSavedOnlyWhenTheFileIsThere() throws Exception {
        Harness.server();
        Harness.device();
        // a cached picture whose url has no file extension (its last dot is in the host name)
        String plain = "http://img.jokes.example/pics/cat";
        // Three bytes are stored directly under the url, so no download is involved.
        GlobApp.getLoader().getDiskCache().save(plain, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        ImageActivity image = Harness.start(ImageActivity.class, new Intent().putExtra("EXTRA_IMAGE_URLS", new String[]{plain})).get();
        image.findViewById(R.id.image_save).performClick();
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("已保存至", ""));
        // The file must really exist; the toast alone is not enough.
        assertTrue(saved.getPath(), saved.isFile());

        // a file in place of the save folder: neither screen says it saved
        File folder = saved.getParentFile();
        // Emptying and deleting the save folder, then creating a plain file at its path, makes
        // writing into the folder fail.
        for (File f : folder.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(folder.delete() && folder.createNewFile());
        image.findViewById(R.id.image_save).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        Intent gifIntent = new Intent().putExtra("EXTRA_IMAGE_URLS", "http://img.jokes.example/pics/dance.gif");
        ImageGifActivity gif = Harness.start(ImageGifActivity.class, gifIntent).get();
        Harness.waitFor("the gif", () -> gif.findViewById(R.id.loading).getVisibility() == View.GONE);
        gif.findViewById(R.id.image_save).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        // With the blocking file removed, the gif save is expected to create the folder again and
        // succeed.
        assertTrue(folder.delete());
        gif.findViewById(R.id.image_save).performClick();
        assertTrue(new File(ShadowToast.getTextOfLatestToast().replace("已保存至", "")).isFile());
        // a gif still downloading (this one never comes) is not saved as the last one's file
        gifIntent.putExtra("EXTRA_IMAGE_URLS", "http://img.jokes.example/pics/none.gif");
        // The toast must come from this activity's own save and not repeat the earlier success.
        Harness.start(ImageGifActivity.class, gifIntent).get().findViewById(R.id.image_save).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadResultGoesToTheWindowThatStartedIt() throws Exception {
        StubServer server = Harness.server();
        DetailActivity first = detail("http://m.funny.example/My", 0);
        openWindow(first, "/Info/2");
        DetailActivity second = Harness.next(DetailActivity.class);
        // The upload call starts a picker for result from the first window; the short idle lets
        // queued work run before the picker intent is read.
        call(first, "upload");
        Harness.idle(50);
        Intent picker = shadowOf(first).getNextStartedActivityForResult().intent;
        File picture = new File(first.getCacheDir(), "pick.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The picked file's uri is delivered to the first window only.
        shadowOf(first).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Success means the first window loads a javascript url that passes the server's stored
        // upload path to uploadCallback; the second window must keep its own last url.
        Harness.waitFor("the upload's path in the first window", () -> ("javascript:uploadCallback('"
                + server.lastUpload() + "')").equals(shadowOf(web(first)).getLastLoadedUrl()));
        assertEquals("http://m.funny.example/Info/2", shadowOf(web(second)).getLastLoadedUrl());
    }

    /**
     * Starts DetailActivity with the url and windowType extras.
     */
    private static DetailActivity detail(String url, int windowType) {
        Intent intent = new Intent().putExtra("url", url).putExtra("windowType", windowType);
        return Harness.start(DetailActivity.class, intent).get();
    }

    /**
     * The container is cast straight to WebView, so web_container in the layout must be one.
     */
    private static WebView web(DetailActivity detail) {
        return (WebView) detail.findViewById(R.id.web_container);
    }

    /** Opens a window through the bridge, after the half second in which it drops a second open. */
    private static void openWindow(DetailActivity detail, String path) throws Exception {
        Thread.sleep(500);
        call(detail, "openWindow", path);
    }

    /** Calls the page's ppxh bridge the way the page's script does. */
    private static void call(DetailActivity detail, String name, Object... args) throws Exception {
        // The Robolectric shadow keeps each interface added to the web view under its name.
        Object bridge = shadowOf(web(detail)).getJavascriptInterface("ppxh");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched only by name and argument count, and the first public one that
            // fits is called, so overloads with the same count are not told apart.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // An exception thrown inside the bridge comes out wrapped in an
                // InvocationTargetException.
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }
}
