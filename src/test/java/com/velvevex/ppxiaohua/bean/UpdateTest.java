/*
 * Tests of Update.parse on an XML stream built from a UTF-8 string: fields are read only inside
 * the INFO element, and a document without INFO or a null stream gives null.
 */
package com.velvevex.ppxiaohua.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check reads versioninfo.xml through Update.parse. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static Update parse(String xml) throws Exception {
        return Update.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsTheFieldsUnderTheRootTagOnly() throws Exception {
        // The versionCode of 99 outside INFO must be ignored, and the expected 3 comes from inside
        // INFO.
        Update u = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><versionCode>99</versionCode>"
                + "<INFO><versionCode>3</versionCode><versionName>1.2</versionName>"
                + "<downloadUrl>http://x/app.apk</downloadUrl><updateLog>修复</updateLog>"
                + "<minVersionCode>1</minVersionCode></INFO></doc>");
        assertEquals(3, u.getVersionCode());
        assertEquals("1.2", u.getVersionName());
        assertEquals("http://x/app.apk", u.getDownloadUrl());
        assertEquals("修复", u.getUpdateLog());
        assertEquals(1, u.getMinVersionCode());
    }

    @Test
    public void noRootTagOrNoStreamGivesNull() throws Exception {
        assertNull(parse("<doc><versionCode>3</versionCode></doc>"));
        // A null stream gives null instead of throwing.
        assertNull(Update.parse(null));
    }
}
