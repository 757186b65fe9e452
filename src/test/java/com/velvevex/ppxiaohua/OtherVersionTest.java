/*
 * Checks two screens. This package's SplashActivity must reach MainActivity within a second of
 * looper time and finish itself. SettingActivity's clear button must empty the app cache folder
 * and show its success toast.
 */
package com.velvevex.ppxiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other version's launcher and settings screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {

    @Test
    public void splashReachesTheHome() {
        // Harness prepares the proxy server and the device values before the splash starts.
        Harness.server();
        Harness.device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.idle(1000);
        Harness.next(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingClearsTheCache() throws Exception {
        // A file placed in the cache folder is the marker, and it must be gone after the click.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        SettingActivity setting = Harness.start(SettingActivity.class, new Intent()).get();
        setting.findViewById(R.id.setting_clear).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
