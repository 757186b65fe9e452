/*
 * Runs the app end to end under Robolectric on a 360 by 640 dp screen. Harness launches it, and
 * the test waits until the first tab's list has more than one child. It then lets three more
 * seconds of looper time pass and prints the tab titles and the texts of up to four rows. Last, it
 * draws the window's decor view into a bitmap and writes it as a PNG under target.
 */
package com.velvevex.ppxiaohua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: mvn -B test -Dtest=AppRun. Launches the app from its launcher against the stand-in
 * server, waits for the first tab of the home screen, prints what the screen shows and saves a
 * screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    @Test
    public void start() throws Exception {
        MainActivity main = Harness.launch();
        System.out.println("[start] server on 127.0.0.1:" + Harness.server().port());
        // firstList is checked for null first because it returns null until the pull list layout
        // exists.
        Harness.waitFor("the first tab's rows", () -> firstList(main) != null && firstList(main).getChildCount() > 1);
        // Three more seconds of the app's clock let queued main looper work finish before the
        // screen is read.
        Harness.idle(3000);
        System.out.println("[start] tabs: " + Harness.texts(main.findViewById(R.id.home_slidingTabs)));
        ListView rows = firstList(main);
        for (int i = 0; i < rows.getChildCount() && i < 4; i++) {
            System.out.println("[start] row " + i + ": " + Harness.texts(rows.getChildAt(i)));
        }
        View decor = main.getWindow().getDecorView();
        // Native graphics mode makes the drawing produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png);
    }

    /**
     * Finds the pull list layout inside the view pager and returns null until it exists. If
     * several pages are inflated, findViewById returns the first match in tree order.
     */
    private static ListView firstList(MainActivity main) {
        View pages = main.findViewById(R.id.home_viewPager);
        View pull = pages.findViewById(R.id.pages_pullListViewLayout);
        return pull == null ? null : ((com.velvevex.ppxiaohua.view.PullListViewLayout<?>) pull).getListView();
    }
}
