/*
 * Tests of the red-packet flow on MainActivity. The first test follows the first-run dialog
 * through WeChat login to the reward dialog and the guide, then checks that a second claim is
 * refused. The second starts a new activity with preferences saying the packet was not taken, then
 * sends the share-done message directly while the reward route answers empty. The WeChat identity
 * is set by a system property only around the login.
 */
package com.velvevex.ppxiaohua.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The first-run red packet → login → WeChat share → Info/GetMyReward → RedPacketOkDialog, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test
    public void firstRunPacketLogsInSharesAndIsCreditedOnce() {
        MainActivity main = Harness.launch();
        // Comparing the context with main tells this activity's packet dialog apart from dialogs
        // left by other activities.
        Harness.waitFor("first-run red packet", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof RedPacketDialog && ((RedPacketDialog) d).context == main));
        System.setProperty("sharesdk.wechat.openid", "wx-red-packet");
        try {
            Harness.dialog(RedPacketDialog.class).findViewById(R.id.redpacket_share).performClick();
            Harness.dialog(LoginDialog.class).findViewById(R.id.login_wechat).performClick();
            Harness.waitFor("reward", () -> ShadowDialog.getLatestDialog() instanceof RedPacketOkDialog);
        } finally {
            System.clearProperty("sharesdk.wechat.openid");
        }
        RedPacketOkDialog ok = (RedPacketOkDialog) ShadowDialog.getLatestDialog();
        // The reward dialog shows the credited amount of 1.00.
        assertEquals("1.00元", ((TextView) ok.findViewById(R.id.hongbao_get_money)).getText().toString());
        // The guide needs the first row's height, which PagerListAdapter reports once it is laid out.
        Harness.waitFor("the first row's height", () -> ReflectionHelpers.<Integer>getField(main, "marginTopHeight") > 0);
        ok.findViewById(R.id.redpacket_share_ok).performClick();
        // Confirming the reward opens the guide's first overlay.
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_one).getVisibility());

        main.findViewById(R.id.home_hongbao).performClick();
        Harness.dialog(RedPacketDialog.class).findViewById(R.id.redpacket_share).performClick();
        // A second claim through home_hongbao must be refused by toast.
        Harness.waitFor("refused", () -> "已经领取过红包".equals(ShadowToast.getTextOfLatestToast()));
        // The latest reward dialog is still the first one, so no second reward was shown.
        assertEquals(ok, Harness.dialog(RedPacketOkDialog.class));
    }

    @Test
    public void aPacketNotTakenShowsInANewProcessAndAnEmptyRewardAnswerChangesNothing() {
        Harness.server();
        // The server and device are set up without launching, because the activity is started by
        // hand below.
        Harness.device();
        Application app = RuntimeEnvironment.getApplication();
        // Marking the first run as done and the packet as not taken in preferences, with the
        // static flag cleared, makes a new activity show the packet icon.
        PreferencesUtils.putBoolean(app, "isFirst", false);
        PreferencesUtils.putBoolean(app, "isHongbao", true);
        ReflectionHelpers.setStaticField(MainActivity.class, "isHongbao", false);// a new process
        MainActivity main = Harness.start(MainActivity.class, new Intent()).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_hongbao).getVisibility());

        boolean[] answered = {false};
        // The flag is set when any request whose URL ends in /GetMyReward finishes, whatever its
        // result, and |= keeps it true once set.
        RequestQueue.RequestFinishedListener<Object> listener = (Request<Object> r) -> answered[0] |= r.getUrl().endsWith("/GetMyReward");
        GlobApp.getmQueue().addRequestFinishedListener(listener);
        Harness.server().answer("/Info/GetMyReward", 200, "");
        try {
            // Message 202 is what the handler receives after a successful WeChat share.
            MainActivity.handler.sendEmptyMessage(202);// the WeChat share went through
            Harness.waitFor("the reward answer", () -> answered[0]);
        } finally {
            Harness.server().answer("/Info/GetMyReward", 0, null);
            GlobApp.getmQueue().removeRequestFinishedListener(listener);
        }
        // An empty reward reply must leave both the icon and MainActivity.isHongbao() as they
        // were.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_hongbao).getVisibility());
        assertTrue(MainActivity.isHongbao());
    }
}
