/*
 * Builds request URLs for phone login, verification codes, registration, password reset and
 * reporting, and parses the server's JSON replies, which carry a Status field equal to "y" on
 * success and an Info message. The date-based key from getKey is added to the phone-login URL and
 * to the third-party parameter string. After a successful login, jsonDenru pushes the user ID into
 * MainActivity and copies profile fields into preferences. The static reUrl is shared state:
 * whatever setReUrl stored last goes into every later third-party parameter string.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvevex.ppxiaohua.MainActivity;

import java.util.Calendar;

public class LoginUtils {

    public static String phoneLogin(String phone,String password){
		Calendar cal = Calendar.getInstance();
		// The key is year × (1-based month) × day of month, taken from the device clock. It is not
		// unique within a year: month 2 day 6 and month 3 day 4 both give year × 12. Phone and
		// password are put into the URL exactly as given, with no encoding.
		String key =cal.get(Calendar.YEAR)*(cal.get(Calendar.MONTH) + 1)*cal.get(Calendar.DATE)+"";
		String uriLogin = "http://api.humorapp.example/Login/MobileLogin?phone=" + phone + "&pwd=" + password + "&key=" + key;
    	
		return uriLogin;
    }


	/**
	 * Uses the same formula as phoneLogin, so both return the same key on the same day.
	 */
	public static String getKey(){

		Calendar cal = Calendar.getInstance();
		String key =cal.get(Calendar.YEAR)*(cal.get(Calendar.MONTH) + 1)*cal.get(Calendar.DATE)+"";

		return key;
	}
    
    /**
     * type takes the values of LOGIN_MODE_REGISTER (1) and LOGIN_MODE_FORGET (2) declared below.
     */
    public static String loginSendValidCode(String phone,int type){//2忘记密码 ,1注册
    	String uriReister = "http://api.humorapp.example/Login/SendValidCode?phone=" +phone+ "&type=" + type;
    	
		return uriReister;
    }
    
    public static String loginGoRegister(String nickname,String  password ,String phone,String validcode){
    	String uri ="http://api.humorapp.example/Login/GoRegister?nickname=" + nickname +"&password=" + password + "&phone=" + phone + "&validcode=" + validcode;

    	return uri;
    }
    
    public static String loginForgetPassword(String phone ,String  password ,String validcode){
    	String uri ="http://api.humorapp.example/Login/ForgetPassword?phone=" + phone + "&password=" + password + "&validcode=" + validcode;
    	
    	return uri;
    }
    
    public static final String yes = "y";
    public static final String no = "n";
    public static final String nologin = "nologin";
    public static final String Status = "Status";
    public static final String Info = "Info";
    //json 头
    public static final String UserMemberID = "ID";
    public static final String InviteCount = "InviteCount";
    public static final String Balance = "Balance";
    public static final String NAME = "Name";
    public static final String ICON = "Icon";
    
    
    public static final int LOGIN_MODE_REGISTER=1;
    public static final int LOGIN_MODE_FORGET=2;

    /**
     * Shows the server's Info text whether or not the call succeeded. Returns true only when
     * Status is exactly "y", so any other value, including a missing field, counts as failure.
     */
    public static boolean jsonStatus(String string, Context context) {
    	boolean flag = false;
    	JSONObject JO = JSONObject.parseObject(string);
    	 
    	String s = JO.getString(Status);
    	if (yes.equals(s)) {
    		flag = true;
    		Toast.makeText(context, JO.getString(Info), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, JO.getString(Info), Toast.LENGTH_SHORT).show();
		}
    	
		return flag;
	}
    
    public static String jubaoSure(int id,int type,int rid){
		String uri = "http://api.humorapp.example/Info/Report?id=" +id +"&type=" + type +"&rid=" + rid;
		
		return uri;
	}

    /*
     * 第三方登陆获取数据
     */
    private static String reUrl="";
    /**
     * Returns form-style parameters with no leading "?". Only nickname and the device model go
     * through StringUtils.encode; every other value is appended raw. A preference that is not set
     * contributes an empty string.
     */
    public static String makeLoginParams(Context context,int plat) {
		
		String openid = PreferencesUtils.getString(context,"openid","");
		String unionid = PreferencesUtils.getString(context,"unionid","");
		String nickname = PreferencesUtils.getString(context,"nickname","");
		String icon = PreferencesUtils.getString(context,"headimgurl","");
		String keys = getKey();
		String by = AppHelper.getChannel(context);
		String terminalid = AppHelper.getDeviceIMEI(context);
		String TerminalType = Build.MODEL;
		StringBuilder buffer = new StringBuilder();
		buffer.append("openid=").append(openid);
		buffer.append("&unionid=").append(unionid);
		buffer.append("&key=").append(keys);
		buffer.append("&nickname=").append(StringUtils.encode(nickname));
		buffer.append("&icon=").append(icon);
		buffer.append("&by=").append(by);
		// This stays empty unless setReUrl was called earlier, and the value persists across
		// calls.
		buffer.append("&reurl=").append(reUrl);
		buffer.append("&terminalid=").append(terminalid);
		buffer.append("&TerminalType=").append( StringUtils.encode(TerminalType));
		buffer.append("&client=").append("pipixiaohua-android");
		return buffer.toString();
	}

	public static void setReUrl(String str){
		reUrl =str;
	}


	/**
	 * The Info toast is shown before the status check, so it appears for failures too.
	 */
	public static boolean jsonDenru(String string, Context context) {
		boolean scuess=false;

		JSONObject JO = JSONObject.parseObject(string);

		Toast.makeText(context, JO.getString(Info),Toast.LENGTH_SHORT).show();
		String s = JO.getString(Status);
		if (yes.equals(s)) {
			// This must run before the later put of "ID", which stores the value read back from
			// MainActivity.
			MainActivity.setUserMemberID(JO.getInteger(UserMemberID)+"");//登陆成功。改变登陆状态
			String UserInviteCount = JO.getInteger(InviteCount)+"";
			// getDoubleValue returns a primitive, so the text follows Java's double format; for
			// example, a balance of 3 is stored as "3.0".
			String UserBalance = JO.getDoubleValue(Balance)+"";
			String UserNickname = JO.getString(NAME);
			String UserIcon = JO.getString(ICON);
			PreferencesUtils.putString(context, "nickname", UserNickname);
			PreferencesUtils.putString(context, "InviteCount", UserInviteCount);
			PreferencesUtils.putString(context, "Balance", UserBalance);

			PreferencesUtils.putString(context, "ID", MainActivity.getUserMemberID());

			String iconUri;
			// An empty icon field is stored as the literal "1" instead of a converted URI.
			if(TextUtils.isEmpty(UserIcon)){
				iconUri =  "1";

			}else{
				iconUri = JsonUtils.getUserIconUri(UserIcon);
			}

			PreferencesUtils.putString(context,"user_ic",iconUri);



			scuess = true;
		}
		return scuess;
	}

	public static boolean jsonShangChuan(String json,Context context){

		boolean flag = false;
		JSONObject JO = JSONObject.parseObject(json);
		 
    	String s = JO.getString(Status);


		if(yes.equals(s)){
			flag=true;
			// On success, a fixed message replaces the server's Info text.
			Toast.makeText(context,"上传成功",Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context,JO.getString(Info),Toast.LENGTH_SHORT).show();
		}

		return flag;
	}
}
