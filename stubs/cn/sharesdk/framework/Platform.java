package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ShareSDK sign-in/share service. share records what was shared in
 * {@link #shared} and answers onComplete with it; showUser answers with the signed-in user read
 * from the system properties sharesdk.&lt;platform&gt;.openid, .nickname, .headimgurl and
 * .unionid (e.g. sharesdk.wechat.openid; unionid is left out when not set, as WeChat leaves it out
 * for an account not bound to its open platform), or onError when no openid is set. The listener is
 * called on the caller's thread.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Every share made, oldest first: the share params plus "platform". */
	public static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void removeAccount() {
	}

	public void share(ShareParams params) {
		HashMap<String, Object> res = new HashMap<String, Object>(params.toMap());
		res.put("platform", name);
		shared.add(res);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	public void showUser(String account) {
		String prefix = "sharesdk." + name.toLowerCase() + ".";
		String openid = System.getProperty(prefix + "openid");
		if (openid == null) {
			if (listener != null) {
				listener.onError(this, ACTION_USER_INFOR, new Throwable(prefix + "openid is not set"));
			}
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", openid);
		res.put("nickname", System.getProperty(prefix + "nickname", ""));
		res.put("headimgurl", System.getProperty(prefix + "headimgurl", ""));
		if (System.getProperty(prefix + "unionid") != null) {
			res.put("unionid", System.getProperty(prefix + "unionid"));
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
