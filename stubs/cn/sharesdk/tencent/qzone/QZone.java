package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform (share service): its name and share params; see Platform.
 */
public class QZone {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
