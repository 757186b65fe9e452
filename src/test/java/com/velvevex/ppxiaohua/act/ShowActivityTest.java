/*
 * Opens the picture viewer by tapping the image of the home feed row with the given text, then
 * checks that its save button writes the picture to external storage. A down and an up event at
 * the same time and place make the tap. The save is pressed only once BitmapLoader holds a cache
 * file for the picture URL. The expected file lies under PPXH/PPXH_image/ and is named by the MD5
 * of that URL with a .png suffix; it must not be empty.
 */
package com.velvevex.ppxiaohua.act;

import static com.velvevex.ppxiaohua.adapter.FeedRowTest.list;
import static com.velvevex.ppxiaohua.adapter.FeedRowTest.row;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.StringUtils;

import org.android.loader.BitmapLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
    @Test
    public void theViewerSavesThePictureToTheSdCard() {
        View media = row(list(Harness.launch(), 0), "这只猫").findViewById(R.id.pager_item_iv);
        long now = SystemClock.uptimeMillis();
        media.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        media.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ShowActivity show = Harness.next(ShowActivity.class);
        String url = show.getIntent().getStringExtra("field_url");
        Harness.waitFor("the picture", () -> BitmapLoader.getInstance().getCacheFile(url) != null);
        show.findViewById(R.id.show_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "PPXH/PPXH_image/" + StringUtils.getMD5Str(url) + ".png");
        assertTrue(saved + " saved", saved.length() > 0);
    }
}
