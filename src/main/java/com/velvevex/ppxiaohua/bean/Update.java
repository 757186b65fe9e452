/*
 * Holds one version record: version codes, a version name, a download location, a change log and a
 * minimum code. parse walks an XML stream with a pull parser and creates the record when it meets
 * the info element. It then fills the fields from the child elements that follow, matching tag
 * names case-insensitively. The stream is closed before parse returns, whether or not parsing
 * succeeds.
 */
package com.velvevex.ppxiaohua.bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable {

    public static final String NODE_ROOT = "info";
    public static final String UTF8 = "UTF-8";

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;
    private int minVersionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }


    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public static Update parse(InputStream inputStream) throws IOException {
        Update update = null;
        // A null stream returns null without creating a parser.
        if (inputStream == null) return update;
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(inputStream, UTF8);
            int evtType = xmlParser.getEventType();
            while ((evtType != XmlPullParser.END_DOCUMENT)) {
                // getName() is read only under START_TAG, so the null it gives for text and end
                // events is never dereferenced.
                String tag = xmlParser.getName();
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        if (tag.equalsIgnoreCase(NODE_ROOT)) {
                            // A second info element starts a fresh object and discards the fields
                            // read so far; child tags that come before any info element are
                            // skipped because update is still null.
                            update = new Update();
                        } else if (update != null) {
                            if (tag.equalsIgnoreCase("versionCode")) {
                                // nextText() consumes the element's text. A non-numeric value
                                // throws NumberFormatException, which is not caught here and
                                // leaves parse after the finally block closes the stream.
                                update.setVersionCode(Integer.parseInt(xmlParser.nextText()));
                            } else if (tag.equalsIgnoreCase("versionName")) {
                                update.setVersionName(xmlParser.nextText());
                            } else if (tag.equalsIgnoreCase("downloadUrl")) {
                                update.setDownloadUrl(xmlParser.nextText());
                            } else if (tag.equalsIgnoreCase("updateLog")) {
                                update.setUpdateLog(xmlParser.nextText());
                            } else if (tag.equalsIgnoreCase("minVersionCode")) {
                                update.setMinVersionCode(Integer.parseInt(xmlParser.nextText()));
                            }
                        }
                        break;
                }
                evtType = xmlParser.next();
            }

        } catch (XmlPullParserException e) {
            // On malformed XML the stack trace is printed and parse returns whatever was built so
            // far, which may be null or partly filled.
            e.printStackTrace();
        } finally {
            inputStream.close();
        }
        return update;
    }
}
