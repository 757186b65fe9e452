/*
 * Two POST helpers with a limited retry on network errors. sendRoot runs only on rooted devices
 * and reports type -2 when Xposed is installed, or -1 otherwise. getCurrMemberInfo posts no
 * parameters and hands the reply to the caller's listener. Each helper reissues itself on error
 * and counts retries in a static counter.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.GlobApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用的HTTP请求
 */
public class HttpUtlis {
    public static final String IS_ROOT_URL="http://api.funapp.example/Info/SetMemberIsRoot";
    public static final String GetCurrMemberInfoUrl="http://api.funapp.example/Info/GetCurrMemberInfo";
    public static final String TYPE_KEY="type";
    public static final String TYPE_ROOT="-1";
    public static final String TYPE_XPOSED="-2";
     /**
      * The counters are static, so every caller of the same method shares them.
      */
     static int RootRequestError = 0;
    static int memberInfoRequestError = 0;
    public static void sendRoot(final Context context) {

        if (SystemUtils.isRoot()) {


            Map<String, String> Keys = new HashMap<>();


            if (SystemUtils.checkXposedInstalled(context)) {
                Keys.put(TYPE_KEY, TYPE_XPOSED);

            } else {
                Keys.put(TYPE_KEY, TYPE_ROOT);
            }

            PostStringRequest request = new PostStringRequest(IS_ROOT_URL, Keys, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    // A Status "n" reply is reported to the error endpoint before it is parsed.
                    ApiUtils.checkError(IS_ROOT_URL, arg0);
                    try {
                        JSONObject json = JSONObject.parseObject(arg0);
                        boolean isOk = "y".equals(json.getString("Status"));
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // The counter goes 0→1→2 across two retries. The third error resets it to 0
                    // and stops, so there are three attempts at most.
                    if (RootRequestError < 2) {
                        sendRoot(context);
                        RootRequestError++;
                    } else {
                        RootRequestError = 0;
                    }

                }
            });
            GlobApp.getJsonStr(context, request);
        }

    }


    public static void getCurrMemberInfo(final Context context,final  Response.Listener<String> listener){

        Map<String, String> Keys = new HashMap<>();
        PostStringRequest request = new PostStringRequest(GetCurrMemberInfoUrl,Keys,listener , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError  arg0) {
                // Same bound as sendRoot: two retries, then the counter resets for the next
                // caller.
                if (memberInfoRequestError < 2) {
                    getCurrMemberInfo(context,listener);
                    memberInfoRequestError++;
                } else {
                    memberInfoRequestError = 0;
                }

            }
        });
        GlobApp.getJsonStr(context, request);


    }
}
