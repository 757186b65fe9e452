/*
 * Fetches up to five ad slots from a remote ad-switch endpoint and exposes them by index. The
 * constructor builds one POST request per slot. Each request has its own static parameter map and
 * a callback that parses the reply's "Ad" object into an Ad and reports the slot index to the
 * listener. getAd(Context) then fills the maps with platform and position values and passes each
 * request to GlobApp.getJsonStr. getAd(int) reads back whichever Ad the callbacks have stored so
 * far.
 */
package com.velvevex.ppxiaohua.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.utils.PostStringRequest;

import java.util.HashMap;
import java.util.Map;

public class AdUtils {

    private PostStringRequest request1;
    private PostStringRequest request2;
    private PostStringRequest request3;
    private PostStringRequest request4;
    private PostStringRequest request5;
    public final String HTTP_AD = "http://api.jokes-app.example/Ad/AdSwitch";

    /**
     * Static, so every AdUtils instance shares these parameter maps; repeated getAd(Context) calls
     * only overwrite the same two keys, because put replaces an existing key.
     */
    private static Map<String, String> keyAd1 = new HashMap<String, String>();
    private static Map<String, String> keyAd2 = new HashMap<String, String>();
    private static Map<String, String> keyAd3 = new HashMap<String, String>();
    private static Map<String, String> keyAd4 = new HashMap<String, String>();
    private static Map<String, String> keyAd5 = new HashMap<String, String>();

    /**
     * Key of the nested response object that holds the ad fields; the Ad_* names below are keys
     * read inside that object.
     */
    public final static String Ad = "Ad";
        public final static String Ad_ID = "Ad_ID";
        public final static String Ad_Desc = "Ad_Desc";
        public final static String Ad_Height = "Ad_Height";
        public final static String Ad_Position = "Ad_Position";
        public final static String Ad_Platform = "Ad_Platform";
        public final static String Ad_Url = "Ad_Url";
        public final static String Ad_Img = "Ad_Img";
        public final static String Ad_Switch = "Ad_Switch";
        public final static String Ad_CreateTime = "Ad_CreateTime";
    public final static String platform = "platform";
    public final static String position = "position";


    /**
     * Called from each response callback with the slot index 0 to 4 of the request that answered,
     * whether or not its parsing succeeded.
     */
    public static interface LoadOkListener{
        public void ok(int ad);
    }

    /**
     * Assigned at the end of the constructor; callbacks read it when they run and skip the call
     * while it is null.
     */
    LoadOkListener okListener;

    /**
     * Slot results, null until the matching response arrives and its callback reaches the new Ad
     * step.
     */
    public Ad ad1;
    public Ad ad2;
    public Ad ad3;
    public Ad ad4;
    public Ad ad5;

    /**
     * Requests are issued in slot order, but their replies may come back in any order, so
     * listeners should key on the index passed to ok rather than on call order.
     */
    public void getAd(Context context) {
        keyAd1.put(platform, "1");
        keyAd2.put(platform, "1");
        keyAd3.put(platform, "1");
        keyAd4.put(platform, "1");
        keyAd5.put(platform, "1");

        // Positions do not follow slot order: slot index 0 asks for position 1, 1 for 2, 2 for 4,
        // 3 for 5 and 4 for 3.
        keyAd1.put(position, "1");
        keyAd2.put(position, "2");
        keyAd3.put(position, "4");
        keyAd4.put(position, "5");
        keyAd5.put(position, "3");
        GlobApp.getJsonStr(context,request1);
        GlobApp.getJsonStr(context,request2);
        GlobApp.getJsonStr(context,request3);
        GlobApp.getJsonStr(context,request4);
        GlobApp.getJsonStr(context,request5);
    }
    /**
     * Maps index 0 to 3 onto ad1 to ad4, and every other value, including negatives and anything
     * from 4 up, onto ad5; for example getAd(7) returns ad5. The result can be null when that slot
     * has no reply yet or its parse failed early.
     */
    public Ad getAd(int Idx){
        Ad ad = null;
        switch (Idx){
            case 0:
                ad = ad1;
                break;
            case 1:
                ad = ad2;
                break;
            case 2:
                ad = ad3;
                break;
            case 3:
                ad = ad4;
                break;
            default:
                ad =ad5;
                break;

        }
        return ad;
    }

    /**
     * okListener is stored only after all five requests are built; no request is sent before
     * getAd(Context) runs, so callbacks will find it set.
     */
    public AdUtils(final LoadOkListener okListener){
        request1 = new PostStringRequest(HTTP_AD, keyAd1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parsing throws, ad1 keeps its previous value; if a later read or setter
                    // throws, ad1 already holds a new, partly filled Ad. Either way the exception
                    // is swallowed.
                    JSONObject ado = JSONObject.parseObject(response).getJSONObject(Ad);
                    ad1 = new Ad();
                    ad1.setAd_ID(ado.getInteger(Ad_ID));
                    ad1.setAd_Height(ado.getInteger(Ad_Height));
                    ad1.setAd_Position(ado.getInteger(Ad_Position));
                    ad1.setAd_Platform(ado.getInteger(Ad_Platform));
                    ad1.setAd_Url(ado.getString(Ad_Url));
                    ad1.setAd_Img(ado.getString(Ad_Img));
                    ad1.setAd_Switch(ado.getBooleanValue(Ad_Switch));
                } catch (Exception e) {
                }
                // Runs after the try block even when parsing failed, so a listener must check
                // getAd(0) itself rather than assume a valid ad.
                if (AdUtils.this.okListener != null)
                    AdUtils.this.okListener.ok(0);
            }

        });


        // Same handling as request1, but stores into ad2 and reports index 1.
        request2 = new PostStringRequest(HTTP_AD, keyAd2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject ado = JSONObject.parseObject(response).getJSONObject(Ad);
                    ad2 = new Ad();
                    ad2.setAd_ID(ado.getInteger(Ad_ID));
                    ad2.setAd_Height(ado.getInteger(Ad_Height));
                    ad2.setAd_Position(ado.getInteger(Ad_Position));
                    ad2.setAd_Platform(ado.getInteger(Ad_Platform));
                    ad2.setAd_Url(ado.getString(Ad_Url));
                    ad2.setAd_Img(ado.getString(Ad_Img));
                    ad2.setAd_Switch(ado.getBooleanValue(Ad_Switch));
                } catch (Exception e) {
                }
                if (AdUtils.this.okListener != null)
                    AdUtils.this.okListener.ok(1);
            }

        });
        // Same handling as request1, storing into ad3 and reporting index 2.
        request3 = new PostStringRequest(HTTP_AD, keyAd3, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject ado = JSONObject.parseObject(response).getJSONObject(Ad);
                    ad3 = new Ad();
                    ad3.setAd_ID(ado.getInteger(Ad_ID));
                    ad3.setAd_Height(ado.getInteger(Ad_Height));
                    ad3.setAd_Position(ado.getInteger(Ad_Position));
                    ad3.setAd_Platform(ado.getInteger(Ad_Platform));
                    ad3.setAd_Url(ado.getString(Ad_Url));
                    ad3.setAd_Img(ado.getString(Ad_Img));
                    ad3.setAd_Switch(ado.getBooleanValue(Ad_Switch));
                } catch (Exception e) {
                }
                if (AdUtils.this.okListener != null)
                    AdUtils.this.okListener.ok(2);
            }

        });

        // Same handling as request1, storing into ad4 and reporting index 3.
        request4 = new PostStringRequest(HTTP_AD, keyAd4, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject ado = JSONObject.parseObject(response).getJSONObject(Ad);
                    ad4 = new Ad();
                    ad4.setAd_ID(ado.getInteger(Ad_ID));
                    ad4.setAd_Height(ado.getInteger(Ad_Height));
                    ad4.setAd_Position(ado.getInteger(Ad_Position));
                    ad4.setAd_Platform(ado.getInteger(Ad_Platform));
                    ad4.setAd_Url(ado.getString(Ad_Url));
                    ad4.setAd_Img(ado.getString(Ad_Img));
                    ad4.setAd_Switch(ado.getBooleanValue(Ad_Switch));
                } catch (Exception e) {
                }
                if (AdUtils.this.okListener != null)
                    AdUtils.this.okListener.ok(3);
            }

        });

        // Same handling as request1, storing into ad5 and reporting index 4, which is also the
        // slot getAd(int) falls back to.
        request5 = new PostStringRequest(HTTP_AD, keyAd5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject ado = JSONObject.parseObject(response).getJSONObject(Ad);
                    ad5 = new Ad();
                    ad5.setAd_ID(ado.getInteger(Ad_ID));
                    ad5.setAd_Height(ado.getInteger(Ad_Height));
                    ad5.setAd_Position(ado.getInteger(Ad_Position));
                    ad5.setAd_Platform(ado.getInteger(Ad_Platform));
                    ad5.setAd_Url(ado.getString(Ad_Url));
                    ad5.setAd_Img(ado.getString(Ad_Img));
                    ad5.setAd_Switch(ado.getBooleanValue(Ad_Switch));
                } catch (Exception e) {
                }
                if (AdUtils.this.okListener != null)
                    AdUtils.this.okListener.ok(4);
            }

        });

        // The parameter shadows the field, so this.okListener is needed to store it.
        this.okListener = okListener;

    }
}
