/*
 * Handles JPush broadcasts: it logs registration IDs and custom messages, takes no action for
 * notification-received, rich-push and connection events, and routes the user when a notification
 * is tapped. Routing reads type, http_id and http_image_url from the notification's JSON extra.
 * With both type and id it opens ContentActivity with a content uri built by JsonUtils. Otherwise
 * intoApp opens MainActivity if MainActivity.isStart reports it running, or SplashActivity if it
 * does not.
 */
package com.velvevex.ppxiaohua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.velvevex.ppxiaohua.act.ContentActivity;
import com.velvevex.ppxiaohua.act.SplashActivity;
import com.velvevex.ppxiaohua.utils.JsonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver
{
	private static final String TAG = "JPush";
	public static final String pkMainClassName = "com.velvevex.ppxiaohua.MainActivity";
	@Override
	public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) 
		{
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} 
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} 
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) 
		{
		} 
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) 
		{
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			intoActivity(intent,context);
		} 
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) 
		{
		} 
		else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) 
		{
		} 
	}
	
	/**
	 * Only the EXTRA_EXTRA key is parsed; each of the three known JSON keys sets its variable, and
	 * optString also turns numbers into text, so {"type":2,"http_id":15} gives "2" and "15".
	 */
	private void intoActivity(Intent intent,Context con)
	{
		 Bundle bundle = intent.getExtras();
		 	String idStr = null;
		 	String typeStr = null;
		 	String image_url = null;
	        for (String key : bundle.keySet()) 
	        {

	            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
	                // An empty extra leaves all three values null, which falls through to intoApp.
	                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
	                    Log.i(TAG, "This message has no Extra data");
	                    continue;
	                }

	                try {
	                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

	                    Iterator<String> it =  json.keys();

	                    while (it.hasNext()) 
	                    {
	                        String myKey = it.next().toString();
	                        if(myKey != null )
	                        {
	                        	if(myKey.equals("type"))
	                        	{
	                        		typeStr = json.optString(myKey);
	                        	}
	                        	else if(myKey.equals("http_id"))
	                        	{
	                        		idStr = json.optString(myKey);
	                        	}
	                        	else if(myKey.equals("http_image_url"))
	                        	{
	                        		image_url = json.optString(myKey);
	                        	}
	                        	 
	                        }
	                    }
	                    
	                } catch (JSONException e) 
	                {
	                    // A malformed extra throws from the JSONObject constructor, so nothing is
	                    // set and the tap goes to the home screen.
	                    Log.e(TAG, "Get message extra JSON error!");
	                }

	            }
	            
	        }
	        // Example: type "2" and http_id "15" parse to 2 and 15, and the uri becomes
	        // JsonUtils.getParagraphUri(15).
	        if(typeStr!=null && idStr != null )
	        {
	        	 // Values that are not decimal integer text go to the home like a push without an
	        	 // item. A type outside 1 to 4 still opens ContentActivity with an empty uri.
	        	 int id, type;
	        	 try {
	        		 id = Integer.parseInt(idStr);
	        		 type = Integer.parseInt(typeStr);
	        	 } catch (NumberFormatException e) {
	        		 intoApp(con);
	        		 return;
	        	 }
	        	 String uri = "";
	             switch(type)
	             {
	             case 1:
	            	 uri = JsonUtils.getImageUri(id);
	             	 break;
	             case 2:
	            	 uri = JsonUtils.getParagraphUri(id);
	             	 break;
	             case 3:
	            	 uri = JsonUtils.getVideoUri(id);
	            	 break;
	             case 4:
	            	 uri = JsonUtils.getArticleUri(id);
	            	 break;
	             }
	             Intent i = new Intent(con, ContentActivity.class);
	             // type and id are passed as ints, not the raw strings from the push.
	             i.putExtra("type", type);
	             // A missing or empty image url is replaced with a fixed default image url.
	             if(TextUtils.isEmpty(image_url))
	            	 image_url = "http://img.jokes.example/images/jokeslogo.png";
	             i.putExtra("http_image_url", image_url);
	             i.putExtra("http_uri", uri);
	             i.putExtra("http_id", id);
	             i.putExtra("isPush", true);
	             // NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP
	             // removes activities above an existing instance so the pushed item comes to the
	             // front.
	             i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	             con.startActivity(i);	
	        }
	        else //进入应用主页
	            intoApp(con);
	}
	
	/**
	 * Public and static so it can be called outside the receiver; both branches use the same flags
	 * and differ only in the target activity.
	 */
	public static void intoApp(Context con)
	{
		if(isForeground(con))
		{
			Log.i("intoApp", "MainActivity");
			Intent i =  new Intent(con, MainActivity.class );
		    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		    con.startActivity(i);
		}
		else
		{
			Log.i("intoApp", "SplashActivity");
			Intent i =  new Intent(con, SplashActivity.class );
		    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		    con.startActivity(i);
		}
	}
	
	private static boolean isForeground(Context context) {
		return MainActivity.isStart(context);
	}

}
