/*
 * Tests of error reporting by ApiUtils. A failed phone login and direct checkError calls must
 * produce reports, which are read back from the stub server's errors list by prefix.
 */
package com.velvevex.ppxiaohua.utils;

import static org.junit.Assert.assertEquals;

import com.velvevex.ppxiaohua.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

/** A "Status":"n" reply is reported to Error/SubError. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    private static List<String> reported(StubServer server, String prefix) {
        // Only the reports starting with the prefix are kept, in the order the server received
        // them.
        return server.errors().stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void aFailedLoginIsReportedWithTheServersInfo() {
        StubServer server = Harness.server();
        // Counting first means earlier reports are ignored, and get(before) is the first new one.
        int before = reported(server, "接口：登录失败").size();
        Harness.launch().login(LoginUtils.phoneLogin("13800000001", "000000"));
        Harness.waitFor("the report", () -> reported(server, "接口：登录失败").size() > before);
        // The regex drops everything before the first comma, leaving only the error-information
        // part to compare.
        assertEquals(",错误信息:手机号或密码错误", reported(server, "接口：登录失败").get(before).replaceAll("^[^,]*", ""));
    }

    @Test
    public void onlyAnNReplyWithInfoIsReported() {
        StubServer server = Harness.server();
        // Of the four replies, only Status n with a non-empty Info is reported. A y status, an n
        // with empty Info and non-JSON text are not.
        ApiUtils.checkError("rule-y", "{\"Status\":\"y\",\"Info\":\"成功\"}");
        ApiUtils.checkError("rule-empty", "{\"Status\":\"n\",\"Info\":\"\"}");
        ApiUtils.checkError("rule-text", "Not Found");
        ApiUtils.checkError("rule-n", "{\"Status\":\"n\",\"Info\":\"坏了\"}");
        Harness.waitFor("the report", () -> !reported(server, "接口：rule-n").isEmpty());
        // The idle gives any wrongly sent report time to arrive before the exact list comparison.
        Harness.idle(500);
        assertEquals("[接口：rule-n,错误信息:坏了]", reported(server, "接口：rule").toString());
    }
}
