/*
 * Fetches up to five ad configurations from the ad endpoint and caches them in static slots shared
 * by the whole process. getAd(Context) fills each request's parameters with platform 1 and a
 * position, then queues all five POSTs. Each reply is parsed by jsonAd into its own slot.
 * getAd(int) reads the slots back by index. A slot is null until its reply arrives, and it becomes
 * null when the server answers Status "n" or parsing fails.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.bean.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告工具管理类
 */
public class AdUtils {
    private static final String HTTP_AD = "http://api.funapp.example/Ad/AdSwitch";
    private static final   String Status="Status";
    private static final  String Ad="Ad";
    private static final String Ad_ID="Ad_ID";
    private static final String Ad_Height="Ad_Height";
    private static final String Ad_Position="Ad_Position";
    private static final String Ad_Platform="Ad_Platform";
    private static final String Ad_CreateTime="Ad_CreateTime";
    private static final String Ad_Url="Ad_Url";
    private static final String Ad_Img="Ad_Img";
    private static final String Ad_Switch="Ad_Switch";
    private static final String AdList="AdList";
    private static final String Ad_Icon="Ad_Icon";
    private static final String Ad_Desc="Ad_Desc";
    private static final String Ad_Title="Ad_Title";
    private static final String Ad_Name="Ad_Name";
    private static final  String Ad_Type="Ad_Type";
    private static final String platform="platform";
    private static final  String position="position";


    /**
     * Each map holds the parameters for the matching request below. getAd(Context) fills them
     * before queueing.
     */
    private static Map<String, String> keyAd1 = new HashMap<>();
    private static Map<String, String> keyAd2 = new HashMap<>();
    private static Map<String, String> keyAd3 = new HashMap<>();
    private static Map<String, String> keyAd4 = new HashMap<>();
    private static Map<String, String> keyAd5 = new HashMap<>();

    /**
     * All five start null as static fields, so getAd(int) returns null before any reply.
     */
    private static Ad ad1, ad2, ad3, ad4, ad5 = null;
    /**
     * No error listener is passed here; only a successful reply changes the slot.
     */
    private static PostStringRequest request1 = new PostStringRequest(HTTP_AD, keyAd1, new Response.Listener<String>() {
        @Override
        public void onResponse(String arg0) {
            ad1 = jsonAd(arg0);
        }
    });
    private static PostStringRequest request2 = new PostStringRequest(HTTP_AD, keyAd2, new Response.Listener<String>() {
        @Override
        public void onResponse(String arg0) {
            ad2 = jsonAd(arg0);
        }
    });
    private static PostStringRequest request3 = new PostStringRequest(HTTP_AD, keyAd3, new Response.Listener<String>() {
        @Override
        public void onResponse(String arg0) {
            ad3 = jsonAd(arg0);
        }
    });
    private static PostStringRequest request4 = new PostStringRequest(HTTP_AD, keyAd4, new Response.Listener<String>() {
        @Override
        public void onResponse(String arg0) {
            ad4 = jsonAd(arg0);
        }
    });
    private static PostStringRequest request5 = new PostStringRequest(HTTP_AD, keyAd5, new Response.Listener<String>() {
        @Override
        public void onResponse(String arg0) {
            ad5 = jsonAd(arg0);
        }
    });

    /**
     * Slots map to server positions as 1→1, 2→2, 3→4, 4→5 and 5→3. Repeated calls rewrite the same
     * keys and requeue the same request objects.
     */
    public static void getAd(Context context) {
        keyAd1.put(platform, "1");
        keyAd2.put(platform, "1");
        keyAd3.put(platform, "1");
        keyAd4.put(platform, "1");
        keyAd5.put(platform, "1");

        keyAd1.put(position, "1");
        keyAd2.put(position, "2");
        keyAd3.put(position, "4");
        keyAd4.put(position, "5");
        keyAd5.put(position, "3");

        GlobApp.getJsonStr(context, request1);
        GlobApp.getJsonStr(context, request2);
        GlobApp.getJsonStr(context, request3);
        GlobApp.getJsonStr(context, request4);
        GlobApp.getJsonStr(context, request5);

    }

    /**
     * Indices 0 to 3 return ad1 to ad4. Any other index, such as 4, 7 or -1, returns ad5.
     */
    public static Ad getAd(int position) {
        switch (position) {
            case 0:
                return ad1;
            case 1:
                return ad2;
            case 2:
                return ad3;
            case 3:
                return ad4;
            default:
                break;
        }
        return ad5;
    }

    /**
     * 解析广告
     */
    private static Ad jsonAd(String arg0) {
        Ad ad = new Ad();
        try {
            // A Status "n" reply with Info is first reported to the error endpoint.
            ApiUtils.checkError(HTTP_AD,arg0);
            JSONObject objRoot = JSONObject.parseObject(arg0);

            // The "Ad" object is read before the status check. When it is absent on a non-"n"
            // reply, the first getter throws and the catch returns null.
            JSONObject obj = objRoot.getJSONObject(Ad);

            // Status "n" means there is no ad, so the slot becomes null.
            if ("n".equals(objRoot.getString(Status))) {
                ad = null;

            } else {

                ad.setAd_ID(obj.getInteger(Ad_ID));
                ad.setAd_Height(obj.getInteger(Ad_Height));
                ad.setAd_Position(obj.getInteger(Ad_Position));
                ad.setAd_Platform(obj.getInteger(Ad_Platform));

                ad.setAd_Url(obj.getString(Ad_Url));
                ad.setAd_Img(obj.getString(Ad_Img));
                // A missing switch reads as false.
                ad.setAd_Switch(obj.getBooleanValue(Ad_Switch));
                JSONArray list = objRoot.getJSONArray(AdList);
                if (list != null && list.size() > 0) {
                    List<Ad> ads = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject adItem = list.getJSONObject(i);
                        Ad item = new Ad();
                        item.setAd_ID(adItem.getInteger(Ad_ID));
                        item.setAd_Height(adItem.getInteger(Ad_Height));
                        item.setAd_Position(adItem.getInteger(Ad_Position));
                        item.setAd_Platform(adItem.getInteger(Ad_Platform));
                        item.setAd_Url(adItem.getString(Ad_Url));
                        // Unlike the top-level image, list images and icons pass through
                        // getIconUri2, and the creation time through getTime.
                        item.setAd_Img(JsonUtils.getIconUri2(adItem.getString(Ad_Img)));
                        item.setAd_Switch(adItem.getBooleanValue(Ad_Switch));
                        item.setAd_CreateTime(JsonUtils.getTime(adItem.getString(Ad_CreateTime)));
                        item.setAd_Icon(JsonUtils.getIconUri2(adItem.getString(Ad_Icon)));
                        item.setAd_Desc(adItem.getString(Ad_Desc));
                        item.setAd_Title(adItem.getString(Ad_Title));
                        item.setAd_Name(adItem.getString(Ad_Name));
                        item.setAd_Type(adItem.getIntValue(Ad_Type));
                        ads.add(item);
                    }
                    ad.setAds(ads);
                }


            }


        } catch (Exception e) {
            // Any parse failure returns null, so a malformed reply clears the slot.
            return null;

        }
        return ad;
    }

}
