package com.velvevex.ppxiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevex.ppxiaohua.act.SplashActivity;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app the way Android would, under Robolectric, against the stand-in server: starts the
 * server once, points the JVM proxy at it, gives the device an IMEI and an SD card, and lets the
 * main looper run while the app's network threads answer.
 */
public final class Harness {
    private static StubServer server;

    private Harness() {
    }

    private static Application testApp;

    /**
     * At a test's first call: drops the animations a previous test left running. Robolectric
     * clears the main looper between tests, so their frames never come, and nineoldandroids would
     * then never run the frames of a new animation.
     */
    private static void newTest() {
        if (testApp != RuntimeEnvironment.getApplication()) {
            testApp = RuntimeEnvironment.getApplication();
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
            if (server != null) {
                server();
            }
        }
    }

    /**
     * The stand-in server, started once per Robolectric sandbox; every placeholder host of the
     * app reaches it. The proxy setting is JVM-wide, so each call points it at this sandbox's one.
     */
    public static synchronized StubServer server() {
        newTest();
        if (server == null) {
            try {
                server = new StubServer();
                server.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * The device values the app needs: the IMEI LoginDialog asks for, a mounted SD card, and the
     * touch mode of a phone (without it the lists keep a selection and lay out from their end).
     */
    public static void device() {
        newTest();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Lets the main looper run (and time pass) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        newTest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next activity the app started, built from its intent and brought to the screen. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds an activity from an intent and brings it to the screen. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        newTest();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The launcher activity, then the home screen it opens. */
    public static MainActivity launch() {
        server();
        device();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's five new-item counts, which the tabs read when they open.
        final Application app = RuntimeEnvironment.getApplication();
        waitFor("the splash's counts", () -> {
            for (String key : new String[]{SplashActivity.HOMEREFRESH, SplashActivity.VIDEOREFRESH,
                    SplashActivity.IMAGEREFRESH, SplashActivity.PARAREFRESH, SplashActivity.ARTIREFRESH}) {
                if (PreferencesUtils.getInt(app, key, -1) < 0) {
                    return false;
                }
            }
            return true;
        });
        idle(1000);
        return next(MainActivity.class);
    }

    /** The latest shown dialog of a type (the home screen may also show its red packet and update dialogs). */
    public static <T extends android.app.Dialog> T dialog(Class<T> type) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Logs in by phone the way PhoneDialog hands it to MainActivity (handler message 5). */
    public static void login(String phone, String password) {
        MainActivity.setDenru(false);
        MainActivity.handler.obtainMessage(com.velvevex.ppxiaohua.dialog.LoginDialog.MSG_AUTH_COMPLETE_PHONE, com.velvevex.ppxiaohua.utils.LoginUtils.phoneLogin(phone, password)).sendToTarget();
        waitForLogin();
    }

    /** Waits for a login: the cookie is kept first, the member id comes with the member info after it. */
    public static void waitForLogin() {
        waitFor("login", () -> MainActivity.isDenru() && MainActivity.getUserMemberID() != null);
    }

    /** Every text shown in a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
