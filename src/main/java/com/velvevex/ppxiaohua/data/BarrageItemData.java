/*
 * Holds two public mutable strings, content and uri, with no logic.
 */
package com.velvevex.ppxiaohua.data;

public class BarrageItemData {
	/** 弹幕 */
	public String content;
	public String uri;
}
