package com.velvevex.ppxiaohua.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.velvevex.ppxiaohua.Harness;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: the first-run red packet → login → WeChat share → Info/GetMyReward → RedPacketOkDialog, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test
    public void firstRunPacketLogsInSharesAndIsCreditedOnce() {
        MainActivity main = Harness.launch();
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
        assertEquals("1.00元", ((TextView) ok.findViewById(R.id.hongbao_get_money)).getText().toString());
        // The guide needs the first row's height, which PagerListAdapter reports once it is laid out.
        Harness.waitFor("the first row's height", () -> ReflectionHelpers.<Integer>getField(main, "marginTopHeight") > 0);
        ok.findViewById(R.id.redpacket_share_ok).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_one).getVisibility());

        main.findViewById(R.id.home_hongbao).performClick();
        Harness.dialog(RedPacketDialog.class).findViewById(R.id.redpacket_share).performClick();
        Harness.waitFor("refused", () -> "已经领取过红包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ok, Harness.dialog(RedPacketOkDialog.class));
    }
}
