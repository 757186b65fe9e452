/*
 * Tests what happens when a JPush notification is opened. Each case broadcasts an
 * opened-notification intent with a different extra JSON and checks which activity starts. An
 * item's type and numeric id open ContentActivity with its image uri and a logo url. A missing or
 * non-numeric value opens SplashActivity, and once the app has run, a push without an item opens
 * MainActivity.
 */
package com.velvevex.ppxiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.velvevex.ppxiaohua.act.ContentActivity;
import com.velvevex.ppxiaohua.act.SplashActivity;
import com.velvevex.ppxiaohua.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A JPush notification the user opened. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private static Intent opened(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The action and a category equal to the package name are what the receiver is expected to
        // match.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(push);
        // A short idle lets the receiver run before the started intent is read; null here would
        // mean nothing started.
        Harness.idle(10);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedPushOpensTheDetailOfItsItem() {
        // Keys such as other are ignored, and the quoted numbers are expected to be parsed into
        // int extras.
        Intent open = opened("{\"type\":\"1\",\"http_id\":\"3\",\"other\":\"x\"}");
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("type", 0));
        assertEquals(3, open.getIntExtra("http_id", 0));
        assertEquals(JsonUtils.getImageUri(3), open.getStringExtra("http_uri"));
        assertEquals("http://img.jokes.example/images/jokeslogo.png", open.getStringExtra("http_image_url"));
        assertTrue(open.getBooleanExtra(ContentActivity.isPush, false));
    }

    @Test
    public void aPushWithoutAnItemOpensTheSplashThenTheHomeOnceItRan() {
        assertEquals(SplashActivity.class.getName(), opened("").getComponent().getClassName());
        // Running the launcher first changes where a push without an item leads.
        Harness.launch();
        assertEquals(MainActivity.class.getName(), opened("{\"type\":\"2\"}").getComponent().getClassName());
    }

    @Test
    public void aPushWhoseTypeOrIdIsNoNumberOpensTheApp() {
        // An empty id and a non-numeric type both fall back to the splash instead of failing.
        assertEquals(SplashActivity.class.getName(), opened("{\"type\":\"1\",\"http_id\":\"\"}").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), opened("{\"type\":\"图片\",\"http_id\":\"3\"}").getComponent().getClassName());
    }
}
