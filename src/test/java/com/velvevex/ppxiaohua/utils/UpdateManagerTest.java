/*
 * Tests of the update path. They cover the version check at launch, UpdateDialog's button starting
 * UpdataService with the download URL, and the service writing the APK with notification progress
 * and then starting the install. They also cover the guard against a second download of a file
 * still being written, and the already-latest toast. The stub server's version code decides
 * whether an update is offered, and @After sets it back to 2 after each test.
 */
package com.velvevex.ppxiaohua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.dialog.UpdateDialog;
import com.velvevex.ppxiaohua.service.DownLoad;
import com.velvevex.ppxiaohua.service.UpdataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

/** The update check from the home, the update dialog and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @After
    public void seedVersion() {
        Harness.server().setVersionCode(2);
    }

    @Test
    public void newerVersionShowsTheDialogWhoseButtonDownloadsWithProgressThenInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the app to version 1 gives the already-latest toast in the last test, so 2
        // counts as newer.
        Harness.server().setVersionCode(2);
        Harness.launch();
        Harness.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_left_bt).performClick();
        // The button only queues a service start, so the intent is taken from the application's
        // started-services record and run by hand below.
        Intent start = shadowOf(app).getNextStartedService();
        String url = start.getStringExtra("downloadUrl");
        assertEquals("http://api.humorapp.example/update/android/ppxh.apk", url);

        Robolectric.buildService(UpdataService.class, start).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The single notification must reach 100% before the file is checked.
        Harness.waitFor("the 100% notification", () -> nm.size() == 1 && "正在下载更新100%".equals(
                String.valueOf(nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // The file name is the MD5 of the URL plus .apk under external storage, computed here with
        // the same StringUtils.getMD5Str.
        File apk = new File(Environment.getExternalStorageDirectory(), StringUtils.getMD5Str(url) + ".apk");
        try (ZipFile zip = new ZipFile(apk)) {
            // Opening the file as a zip with version.txt inside shows the whole archive was
            // written.
            assertNotNull(zip.getEntry("version.txt"));
        }
        Harness.waitFor("the install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download notification is removed after the install starts.
        Harness.waitFor("the notification removed", () -> nm.size() == 0);
    }

    @Test
    public void aSecondRequestForTheSameApkKeepsTheFileBeingWrittenAndDownloadsAgainOnceTheFirstEnded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Harness.server();
        Harness.device();
        String url = "http://api.humorapp.example/update/android/ppxh.apk";
        File apk = new File(Environment.getExternalStorageDirectory(), StringUtils.getMD5Str(url) + ".apk");
        ServiceController<UpdataService> service = Robolectric.buildService(UpdataService.class,
                new Intent(app, UpdataService.class).putExtra("downloadUrl", url)).create();
        // a download of the url is still writing its file
        List<DownLoad> downloads = ReflectionHelpers.getField(service.get(), "downloads");
        DownLoad running = new DownLoad();
        running.setUrl(url);
        downloads.add(running);
        apk.getParentFile().mkdirs();
        // A one-byte file stands for the part already written.
        Files.write(apk.toPath(), new byte[] {1});
        // While that entry exists, getFileFromServer returns null and must not delete the file.
        assertNull(service.get().getFileFromServer(url));
        assertTrue(apk.exists());
        downloads.remove(running);

        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int n = 1; n <= 2; n++) {
            // Each start command must reach an install and clear its notification, so the second
            // run is not blocked by the first run's finished entry.
            service.startCommand(0, n);
            Harness.waitFor("install " + n, () -> shadowOf(app).getNextStartedActivity() != null);
            Harness.waitFor("the notification removed", () -> nm.size() == 0);
        }
    }

    @Test
    public void sameVersionAsTheAppOffersNothing() {
        Harness.server().setVersionCode(1);
        // The check is made directly, without launching the activity.
        UpdateManager.getUpdateManager().checkAppUpdate(RuntimeEnvironment.getApplication(), true);
        Harness.waitFor("the check", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing is offered, no dialog must appear.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
