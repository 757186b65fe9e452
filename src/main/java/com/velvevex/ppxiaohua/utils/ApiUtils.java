/*
 * Reports API failures to the error endpoint. checkError parses a reply and, when Status is "n"
 * with a non-empty Info, posts a message naming the endpoint and the info, together with the login
 * key. All exceptions during parsing are swallowed.
 */
package com.velvevex.ppxiaohua.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.velvevex.ppxiaohua.GlobApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口工具管理类
 */
public class ApiUtils {
    /**
     * Parameter names for the error post.
     */
    protected static final String key = "key";
    protected static final String msg = "msg";

    private static final String url = "http://api.funapp.example/Error/SubError";
    private static final String N = "n";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_INFO = "Info";

    /** 接口返回的JSON键名 */
    public enum Result {
        Status, Domain, Info
    }


    /**
     * For example, for url ".../Ad/AdSwitch" and body {"Status":"n","Info":"x"}, it sends
     * "接口：.../Ad/AdSwitch,错误信息:x". Empty or unparseable bodies send nothing.
     */
    public static void checkError(String url, String arg0) {
        try {
            if (!TextUtils.isEmpty(arg0)) {
                JSONObject json = JSONObject.parseObject(arg0);
                String status = json.getString(ApiUtils.KEY_STATUS);
                if (ApiUtils.N.equals(status)) {
                    String info = json.getString(ApiUtils.KEY_INFO);
                    if (!TextUtils.isEmpty(info)) {
                        sendError("接口：" + url + ",错误信息:" + info);
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    private static void sendError(String info) {


        Map<String, String> Keys = new HashMap<>();
        Keys.put(msg, info + "");
        Keys.put(key, LoginUtils.getKey());

        // No listener is given; the endpoint's reply is not used.
        Request<String> ErrorRequest = new PostStringRequest(url, Keys);
        // Passes a null context, since it has none.
        GlobApp.getJsonStr(null, ErrorRequest);

    }

}
