/*
 * A Volley string request that POSTs a caller-supplied parameter map. Every request gets a
 * User-Agent header, and a Cookie header is added while MainActivity reports a logged-in state.
 * Constructors that take no listeners fall back to the shared static ones.
 */
package com.velvevex.ppxiaohua.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class PostStringRequest extends StringRequest{

	private Map<String, String> Keys;
	/**
	 * Default success handler, shared by every request built without its own listener. It passes
	 * the response to ApiUtils.checkError with a fixed label.
	 */
	public static Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String arg0) {
			ApiUtils.checkError("点赞，或分享 或 踩", arg0);
		}
	};

	/**
	 * Default error handler; failures reach it and are ignored.
	 */
	public static Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}
	};

	/**
	 * This constructor leaves Keys null, so getParams returns null for requests built this way.
	 */
	public PostStringRequest(int method, String url,
							 Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public PostStringRequest(String url, Map<String, String> keys,
							 Response.Listener<String> listener) {
		super(Request.Method.POST, url, listener,errorListener);
		Keys = keys;
	}
	
	public PostStringRequest(String url, Map<String, String> keys) {
		super(Request.Method.POST, url, listener,errorListener);
		Keys = keys;
	}

	public PostStringRequest(String url, Map<String, String> keys,
							 Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		Keys = keys;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return Keys;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// The cookie is sent only while MainActivity.isDenru() is true.
		if(MainActivity.isDenru()){
			map.put("Cookie", MainActivity.getCookieFromResponse());
		}
		map.put("User-Agent",GlobApp.getUa(MainActivity.context));
		return map;
	}

}
