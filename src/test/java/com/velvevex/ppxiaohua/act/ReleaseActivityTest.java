/*
 * Tests posting from the home's release button. releaseWithPicture logs in and opens
 * ReleaseActivity, writes an 8x8 PNG into the device's DCIM folder, picks it in AlbumActivity and
 * hands the album's result back, leaving one picture attached. The first test posts text with that
 * picture and expects an upload plus the new post at the top of the third feed tab. The second
 * removes the picture, then checks that a too-short text is refused and that the text-only post
 * adds an item without a new upload.
 */
package com.velvevex.ppxiaohua.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.adapter.HomePagerAdapter;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import server.StubServer;

/** home_release → ReleaseActivity, a picture from AlbumActivity, /Upload and /Pub/PubInfo. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    /** Logged in, home_release opens ReleaseActivity; a picture from the device's DCIM is picked in AlbumActivity. */
    private static ReleaseActivity releaseWithPicture(MainActivity main) throws Exception {
        Harness.login("13800000001", "123456");
        main.findViewById(R.id.home_release).performClick();
        ReleaseActivity release = Harness.next(ReleaseActivity.class);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // The picture is written with desktop ImageIO before AlbumActivity opens, so the album's
        // first grid cell shows this file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dcim, "photo.png"));
        release.findViewById(R.id.release_item_picture).performClick();
        AlbumActivity album = Harness.next(AlbumActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The album's result is handed to ReleaseActivity by hand; the visible delete button then
        // shows that a picture is attached.
        shadowOf(release).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(View.VISIBLE, release.findViewById(R.id.release_item_delete).getVisibility());
        return release;
    }

    private static void post(Activity release, String text) {
        ((EditText) release.findViewById(R.id.release_editText)).setText(text);
        release.findViewById(R.id.release_ensure).performClick();
    }

    @Test
    public void postWithAPictureIsUploadedAndShowsInTheImageFeed() throws Exception {
        MainActivity main = Harness.launch();
        ReleaseActivity release = releaseWithPicture(main);
        post(release, "相册里挑的一张图片");
        Harness.waitFor("posted", release::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The stub server records the upload's path, which must lie under /upload/.
        assertTrue(Harness.server().lastUpload().startsWith("/upload/"));
        ((ViewGroup) main.findViewById(R.id.home_slidingTabs)).getChildAt(2).performClick();
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.home_viewPager);
        // getItem(2) is the third tab's fragment; its list must show the new post as row 0 once it
        // holds more than one row.
        View tab = ((HomePagerAdapter) ((android.support.v4.view.ViewPager) pager).getAdapter()).getItem(2).getView();
        ListView list = ((PullListViewLayout<?>) tab.findViewById(R.id.pages_pullListViewLayout)).getListView();
        Harness.waitFor("the image feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(Harness.texts(list.getAdapter().getView(0, null, list)).toString().contains("相册里挑的一张图片"));
    }

    @Test
    public void shortTextIsRefusedAndADeletedPictureIsNotUploaded() throws Exception {
        MainActivity main = Harness.launch();
        StubServer server = Harness.server();
        ReleaseActivity release = releaseWithPicture(main);
        release.findViewById(R.id.release_item_delete).performClick();
        // Both values are read after the delete, so an upload caused by posting would change
        // lastUpload.
        String lastUpload = server.lastUpload();
        int jokes = server.itemCount(2);
        post(release, "太短了");
        // Three characters fall short of the seven-character minimum; the toast is there at once
        // and the activity stays open.
        assertEquals("输入字数最少为7个", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
        post(release, "删掉图片以后只发文字");
        Harness.waitFor("posted", release::isFinishing);
        // server.itemCount(2) grows by one while lastUpload stays the same, so the text went out
        // without a picture.
        assertEquals(jokes + 1, server.itemCount(2));
        assertEquals(lastUpload, server.lastUpload());
    }
}
