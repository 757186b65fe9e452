package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad service SDK: ad keywords, unused as there are no ads here.
 */
public class AdSettings {

	public static void setKey(String[] keys) {
	}
}
